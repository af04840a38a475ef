/*
 * Builds the rows of a survey detail: option rows get a SurveyOptionViewHolder wired to the option
 * listener, and every other view type goes to the common holders of the base adapter.
 */
package com.e_i.presse.view.detailcontent.nativeviews.survey;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.helpers.dfpads.DfpAdLoaderHelper;
import com.e_i.presse.helpers.nativeads.taboola.TaboolaLoaderHelper;
import com.e_i.presse.view.detailcontent.nativeviews.NativeAdapter;
import com.e_i.presse.view.detailcontent.nativeviews.NativeContentDetailFragmentViewModel;

/**
 * Survey detail adapter: the common rows and the options of the survey.
 */
class SurveyAdapter extends NativeAdapter {

    /**
     * Receives the vote clicks; it is kept apart from the base listener because the option holders
     * take their own callback type.
     */
    private final SurveyOptionViewHolder.Listener optionListener;

    SurveyAdapter(Listener listener, DfpAdLoaderHelper dfpLoaderHelper, TaboolaLoaderHelper taboolaLoaderHelper,
                  Provider provider, SurveyOptionViewHolder.Listener optionListener) {
        super(listener, dfpLoaderHelper, taboolaLoaderHelper, provider);
        this.optionListener = optionListener;
    }

    @Override
    public int getSpecificViewType(NativeContentDetailFragmentViewModel.NativeItem item, int position) {
        // Returns -1 for every item; option rows are still matched in getSpecificViewHolder by
        // SURVEY_OPTION_TYPE, the type SurveyOptionItem.getType reports.
        return -1;
    }

    @Override
    public RecyclerView.ViewHolder getSpecificViewHolder(ViewGroup parent, int viewType) {
        if (viewType == SurveyDetailFragmentViewModel.SURVEY_OPTION_TYPE) {
            return SurveyOptionViewHolder.newInstance(parent, optionListener);
        }
        return getCommonViewHolder(parent, viewType);
    }
}
