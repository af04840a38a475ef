package com.e_i.presse.view.onboarding.frontpages;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.R;
import com.e_i.presse.businessmodel.location.City;
import com.e_i.presse.view.common.CustomTextView;

/**
 * A row of the town search results; a null city (not loaded yet) shows an empty text.
 */
abstract class FrontPageCitySearchCellBaseViewHolder extends RecyclerView.ViewHolder {

    private final CustomTextView titleTextView;

    FrontPageCitySearchCellBaseViewHolder(View view) {
        super(view);
        titleTextView = view.findViewById(R.id.city_search_title);
    }

    abstract String getTitle(City city);

    public void onBindViewHolder(City city) {
        titleTextView.setText(city != null ? getTitle(city) : "");
    }
}
