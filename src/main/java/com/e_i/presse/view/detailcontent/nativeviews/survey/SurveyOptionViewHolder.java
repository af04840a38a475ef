/*
 * Binds one survey option row. Before the vote, a click on the option text sends the bound option
 * to the listener; after it, the text is disabled and the percentage is shown beside it. The
 * option field links each click to the item last bound, so a recycled holder votes for the option
 * it shows.
 */
package com.e_i.presse.view.detailcontent.nativeviews.survey;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.R;
import com.e_i.presse.businessmodel.editorial.content.survey.SurveyOption;
import com.e_i.presse.core.utils.ViewUtils;
import com.e_i.presse.view.common.CustomTextView;
import com.e_i.presse.view.detailcontent.nativeviews.NativeContentDetailFragmentViewModel;
import com.e_i.presse.view.detailcontent.nativeviews.viewholders.NativeDefaultViewHolder;

import java.lang.ref.WeakReference;

/**
 * One option of a survey: a button to vote for it, then its share of the votes.
 */
class SurveyOptionViewHolder extends NativeDefaultViewHolder {

    interface Listener {
        void userHasClickedOnSurveyOption(SurveyOption option);
    }

    /**
     * Holds the listener weakly, so this holder does not keep it reachable; once the listener is
     * gone, clicks do nothing.
     */
    private final WeakReference<Listener> listenerWeakReference;
    private final CustomTextView optionTextView;
    private final CustomTextView resultTextView;
    /**
     * Set by bind; a click before any bind finds it null and is ignored.
     */
    private SurveyOption option;

    private SurveyOptionViewHolder(View itemView, Listener listener) {
        super(itemView);
        this.listenerWeakReference = new WeakReference<>(listener);
        this.optionTextView = itemView.findViewById(R.id.option_textview);
        this.resultTextView = itemView.findViewById(R.id.result_textview);
        optionTextView.setOnClickListener(view -> {
            if (option != null && listenerWeakReference.get() != null) {
                listenerWeakReference.get().userHasClickedOnSurveyOption(option);
            }
        });
    }

    static RecyclerView.ViewHolder newInstance(ViewGroup parent, Listener listener) {
        return new SurveyOptionViewHolder(ViewUtils.INSTANCE.inflateView(parent, R.layout.native_survey_option_item_layout), listener);
    }

    @Override
    public void bind(NativeContentDetailFragmentViewModel.NativeItem item, float zoomLevel) {
        super.bind(item, zoomLevel);
        if (item instanceof SurveyDetailFragmentViewModel.SurveyOptionItem) {
            SurveyDetailFragmentViewModel.SurveyOptionItem optionItem = (SurveyDetailFragmentViewModel.SurveyOptionItem) item;
            option = optionItem.option;
            optionTextView.setText(option.getDescription());
            // Marks the reader's own choice as selected; before the vote no row is selected.
            optionTextView.setSelected(optionItem.isChosen);
            // Once the reader has voted, the options show their results and take no more votes.
            if (optionItem.percentage != null) {
                optionTextView.setEnabled(false);
                // The percentage fills the contentdetail_label_survey_result string as its one
                // argument.
                resultTextView.setText(itemView.getContext().getString(R.string.contentdetail_label_survey_result, optionItem.percentage));
                resultTextView.setVisibility(View.VISIBLE);
            } else {
                // Enabled and hidden again because a recycled holder may still carry the state of
                // a row bound after the vote.
                optionTextView.setEnabled(true);
                resultTextView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void handleZoomLevelChange(float zoomLevel) {
        // Both texts scale with the zoom, the result text even while it is hidden.
        optionTextView.setTextSizeWithZoom(zoomLevel);
        resultTextView.setTextSizeWithZoom(zoomLevel);
    }
}
