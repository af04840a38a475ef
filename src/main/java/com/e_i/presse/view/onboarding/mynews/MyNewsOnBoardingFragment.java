/*
 * Shows the fixed onboarding keywords as toggleable chips in a flexbox and lets the user pick any
 * number of them. On validation the picks become a ScreenLayout of keyword blocks, which the view
 * model hands to ScreenLayoutRepository as the user's custom page. The view is built in
 * onCreateView, but the view model is only obtained in onActivityCreated, so only the click
 * handlers use it. The host learns of validation through a weakly held FragmentListener.
 */
package com.e_i.presse.view.onboarding.mynews;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.e_i.presse.ApplicationData;
import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.businessmodel.editorial.Keyword;
import com.e_i.presse.businessmodel.editorial.layout.BlockModel;
import com.e_i.presse.businessmodel.editorial.layout.KeywordBlockLayout;
import com.e_i.presse.businessmodel.editorial.layout.ScreenLayout;
import com.e_i.presse.view.FragmentBase;
import com.google.android.flexbox.FlexboxLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MyNewsOnBoardingFragment extends FragmentBase {

    public interface FragmentListener {
        void userHasClickedOnValidate();
    }

    WeakReference<FragmentListener> listenerWeakReference;
    MyNewsOnBoardingViewModel viewModel;

    /**
     * Holds picks in tap order, which becomes the block order of the saved page. Entries are the
     * cached instances from OnBoardingHelper, so contains and remove find the very object that was
     * added.
     */
    List<Keyword> selectedKeywords = new ArrayList<>();

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_my_news_selection;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MyNewsOnBoardingViewModel.Factory factory = new MyNewsOnBoardingViewModel.Factory(BaseApplication.getApplication());
        viewModel = new ViewModelProvider(this, factory).get(MyNewsOnBoardingViewModel.class);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view != null) {
            List<Keyword> myNewsOnBoardingKeywordList = OnBoardingHelper.getOnBoardingKeywords();

            FlexboxLayout selectionList = view.findViewById(R.id.my_news_selection_list);
            TextView validateButton = view.findViewById(R.id.validate_button);

            for (int i = 0; i < myNewsOnBoardingKeywordList.size(); i++) {

                // Inflated without attaching and then added explicitly; if the item layout's root
                // is not a TextView, that keyword is left out.
                final View keywordTextView = LayoutInflater.from(getContext()).inflate(R.layout.my_news_onboarding_item, selectionList, false);
                if (keywordTextView instanceof TextView) {
                    TextView keywordTv = (TextView) keywordTextView;

                    final Keyword keyword = myNewsOnBoardingKeywordList.get(i);
                    keywordTv.setText(keyword.getName());
                    // Toggles the keyword; validation is only possible with at least one selected
                    keywordTv.setOnClickListener(textView -> {
                        // For example, tapping Colmar, then Sport, then Colmar again leaves
                        // [Sport], keeps the button enabled and unselects the Colmar chip.
                        boolean selected = !selectedKeywords.contains(keyword);
                        if (selected) {
                            selectedKeywords.add(keyword);
                        } else {
                            selectedKeywords.remove(keyword);
                        }
                        validateButton.setEnabled(!selectedKeywords.isEmpty());
                        textView.setSelected(selected);
                    });

                    selectionList.addView(keywordTv);
                }
            }

            validateButton.setOnClickListener(textView -> {
                // Each selected keyword becomes one KeywordBlockLayout, using the app-wide content
                // count per block and the default block model.
                List blocks = new ArrayList<>();
                for (Keyword keyword : selectedKeywords) {
                    blocks.add(new KeywordBlockLayout(keyword.getName(), keyword.getRelativeUrl(), ApplicationData.getNumberOfContentsInBlocks(),
                            BlockModel.DEFAULT, null));
                }
                viewModel.setUserCustomPage(new ScreenLayout(blocks));

                // The listener may never have been set or may already be collected; the page is
                // then still saved, but nobody is notified.
                if (this.listenerWeakReference != null && this.listenerWeakReference.get() != null) {
                    this.listenerWeakReference.get().userHasClickedOnValidate();
                }
            });
        }

        return view;

    }

    /**
     * Only a weak reference is kept, so the caller must hold the listener strongly for it to
     * receive the callback.
     */
    public void setListenerWeakReference(FragmentListener listenerWeakReference) {
        this.listenerWeakReference = new WeakReference<>(listenerWeakReference);
    }

    @Override
    public boolean shouldFragmentChangeStatusBarState() {
        return false;
    }
}
