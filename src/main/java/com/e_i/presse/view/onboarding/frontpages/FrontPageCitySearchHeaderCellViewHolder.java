/*
 * A header row of the town search that inflates the header layout and titles the row with the area
 * name above the town name.
 */
package com.e_i.presse.view.onboarding.frontpages;

import android.view.View;
import android.view.ViewGroup;

import com.e_i.presse.R;
import com.e_i.presse.businessmodel.location.City;
import com.e_i.presse.core.utils.ViewUtils;

/**
 * The first town of an area, shown under the area's name.
 */
class FrontPageCitySearchHeaderCellViewHolder extends FrontPageCitySearchCellBaseViewHolder {

    private FrontPageCitySearchHeaderCellViewHolder(View view) {
        super(view);
    }

    public static FrontPageCitySearchHeaderCellViewHolder newInstance(ViewGroup parent) {
        return new FrontPageCitySearchHeaderCellViewHolder(ViewUtils.INSTANCE.inflateView(parent, R.layout.front_page_city_search_header_item));
    }

    @Override
    String getTitle(City city) {
        // The line break puts the area name on the first line and the town name on the second.
        return city.area.name + "\n" + city.name;
    }
}
