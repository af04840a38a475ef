/*
 * A plain town row that inflates its own layout and titles the row with the town's name alone.
 */
package com.e_i.presse.view.onboarding.frontpages;

import android.view.View;
import android.view.ViewGroup;

import com.e_i.presse.R;
import com.e_i.presse.businessmodel.location.City;
import com.e_i.presse.core.utils.ViewUtils;

/**
 * A town found by the search.
 */
class FrontPageCitySearchCellViewHolder extends FrontPageCitySearchCellBaseViewHolder {

    private FrontPageCitySearchCellViewHolder(View view) {
        super(view);
    }

    public static FrontPageCitySearchCellViewHolder newInstance(ViewGroup parent) {
        return new FrontPageCitySearchCellViewHolder(ViewUtils.INSTANCE.inflateView(parent, R.layout.front_page_city_search_item));
    }

    /**
     * Only reached for a non-null city, because the base class shows an empty text for null.
     */
    @Override
    String getTitle(City city) {
        return city.name;
    }
}
