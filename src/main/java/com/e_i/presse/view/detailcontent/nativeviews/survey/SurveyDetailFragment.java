/*
 * Shows a survey in the native detail list and routes the reader's votes to the view model. The
 * fragment is the base listener, the provider and the option listener of its SurveyAdapter. A
 * click on an option reaches userHasClickedOnSurveyOption and then the view model's vote. A failed
 * vote comes back through getVoteFailed and is shown as a long snackbar.
 */
package com.e_i.presse.view.detailcontent.nativeviews.survey;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.businessmodel.editorial.content.survey.SurveyOption;
import com.e_i.presse.helpers.dfpads.DfpAdLoaderHelper;
import com.e_i.presse.helpers.nativeads.taboola.TaboolaLoaderHelper;
import com.e_i.presse.view.detailcontent.nativeviews.NativeAdapter;
import com.e_i.presse.view.detailcontent.nativeviews.NativeContentDetailFragment;
import com.google.android.material.snackbar.Snackbar;

/**
 * Native detail of a survey: the reader votes for one option, then sees the results.
 */
public class SurveyDetailFragment extends NativeContentDetailFragment<SurveyDetailFragment.Listener, SurveyDetailFragmentViewModel>
        implements SurveyOptionViewHolder.Listener {

    public interface Listener extends NativeContentDetailFragment.Listener {
    }

    @Override
    public SurveyDetailFragmentViewModel createViewModel() {
        SurveyDetailFragmentViewModel.Factory factory = new SurveyDetailFragmentViewModel.Factory(BaseApplication.getApplication(), content, contentList, getUserPath());
        return new ViewModelProvider(this, factory).get(SurveyDetailFragmentViewModel.class);
    }

    @Override
    public NativeAdapter createAdapter(DfpAdLoaderHelper dfpAdLoaderHelper, TaboolaLoaderHelper taboolaLoaderHelper) {
        return new SurveyAdapter(this, dfpAdLoaderHelper, taboolaLoaderHelper, this, this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // viewModel must already be set here, as it is read without a null check. The observer
        // follows the view's lifecycle, so it is removed along with the view.
        viewModel.getVoteFailed().observe(getViewLifecycleOwner(), event -> {
            // The event is read through getContentIfNotHandled, and the snackbar needs a view to
            // attach to; without a view the error is dropped.
            if (event != null && Boolean.TRUE.equals(event.getContentIfNotHandled()) && getView() != null) {
                Snackbar.make(getView(), R.string.contentdetail_error_survey_vote, Snackbar.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void userHasClickedOnSurveyOption(SurveyOption option) {
        if (viewModel != null) {
            viewModel.vote(option);
        }
    }
}
