/*
 * Shows two lists: the front pages, and under a search box the towns matching its text, each fed
 * by an observed view model. The front page list preselects the stored or default page, and a
 * tapped row reports whether something is selected, which enables the validate button. A tapped
 * town selects a front page through its keywords and clears the search, which hides the town list
 * again. Validating stores the selected page through the view model, then tells the host.
 */
package com.e_i.presse.view.onboarding.frontpages;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.businessmodel.editorial.Keyword;
import com.e_i.presse.businessmodel.editorial.layout.FrontPageLayout;
import com.e_i.presse.businessmodel.location.City;
import com.e_i.presse.core.view.FragmentBaseListener;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.view.common.CustomTextView;
import com.e_i.presse.view.settings.SettingsFragmentBase;

import java.util.HashMap;
import java.util.List;

/**
 * Choice of the front page (edition), from the list or by searching a town: a town picks the front
 * page of its news. Validating stores the choice and hands over to the host.
 */
public class FrontPageSelectionFragment extends SettingsFragmentBase<FrontPageSelectionFragment.Listener>
        implements FrontPageSelectionAdapterListener, FrontPageCitySearchAdapterListener, TextWatcher {

    /**
     * Passed to the analytics screen tag when the view is created, then set to null, so a later
     * view creation passes null.
     */
    public HashMap<String, String> trackingProperties;

    /**
     * Read when the view model is built: false during the first-launch onboarding.
     */
    public boolean isInSettingsMode = true;

    private FrontPageSelectionViewModel viewModel;
    private FrontPageSelectionAdapter frontPageAdapter;
    private FrontPageCitySearchAdapter citySearchAdapter;
    private EditText searchEditText;
    private RecyclerView citySearchRecyclerView;
    private CustomTextView validateButton;

    @Override
    public int getToolbarTitle() {
        return R.string.front_page_selection_title;
    }

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_front_page_selection;
    }

    @Override
    public boolean shouldHideBottomNavigationBar() {
        return true;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view != null) {
            // Both adapters report to this fragment: front page rows through
            // userHasClickedOnPosition, towns through userHasClickedOnElement.
            frontPageAdapter = new FrontPageSelectionAdapter(this);
            citySearchAdapter = new FrontPageCitySearchAdapter(this);


            RecyclerView frontPageRecyclerView = view.findViewById(R.id.front_page_list);
            frontPageRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            frontPageRecyclerView.setAdapter(frontPageAdapter);

            // afterTextChanged shows this list while the search text is non-empty and hides it
            // otherwise.
            citySearchRecyclerView = view.findViewById(R.id.city_search_list);
            citySearchRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            citySearchRecyclerView.setAdapter(citySearchAdapter);

            searchEditText = view.findViewById(R.id.city_search_edittext);
            searchEditText.addTextChangedListener(this);

            validateButton = view.findViewById(R.id.validate_button);
            // Stays disabled until the front page adapter reports a selection.
            validateButton.setEnabled(false);
            validateButton.setOnClickListener(v -> validateSelection());
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The provider keeps one view model per fragment across view recreation, and the factory
        // is used only when that view model is first built. So isInSettingsMode must be set before
        // the first view creation, and later changes do not reach it.
        viewModel = new ViewModelProvider(this, new FrontPageSelectionViewModel.Factory(BaseApplication.getApplication(), isInSettingsMode))
                .get(FrontPageSelectionViewModel.class);

        viewModel.getFrontPageLayoutList().observe(getViewLifecycleOwner(), frontPageLayouts -> {
            // Each new list is resubmitted and the preselection is applied again, so a change of
            // list resets the selection to the stored or default page.
            frontPageAdapter.submitList(frontPageLayouts);
            // The stored front page is preselected; without one, the default front page is.
            FrontPageLayout selected = viewModel.getSelectedFrontPage().getValue();
            selectFrontPage(selected != null ? selected : viewModel.getDefaultFrontPageLayout());
        });
        // Observed so that the stored choice is loaded by the time the list arrives.
        viewModel.getSelectedFrontPage().observe(getViewLifecycleOwner(), frontPageLayout -> { });
        // Each search result replaces the town list as a whole.
        viewModel.getCities().observe(getViewLifecycleOwner(), cities -> citySearchAdapter.submitList(cities));

        AnalyticsHelper.tagFrontPageLayoutSettingsScreen(trackingProperties);
        trackingProperties = null;
    }

    /**
     * Does nothing when the page is null, the list is not loaded yet, or the page is not in it.
     * Otherwise it selects the page's index, found by equals; for example, a page at index 2
     * selects row 2.
     */
    private void selectFrontPage(FrontPageLayout frontPageLayout) {
        List<FrontPageLayout> frontPageLayouts = viewModel.getFrontPageLayoutListValue();
        if (frontPageLayout != null && frontPageLayouts != null && frontPageLayouts.contains(frontPageLayout)) {
            frontPageAdapter.setSelectedItem(frontPageLayouts.indexOf(frontPageLayout));
        }
    }

    /**
     * Takes the selection from the adapter. A negative position or one past the end of the current
     * list stores nothing and tells no one.
     */
    private void validateSelection() {
        List<FrontPageLayout> frontPageLayouts = viewModel != null ? viewModel.getFrontPageLayoutListValue() : null;
        int position = frontPageAdapter.getSelectedItemPosition();
        if (frontPageLayouts != null && position >= 0 && position < frontPageLayouts.size()) {
            // The choice is stored before the host is told, and it is still stored when there is
            // no listener.
            viewModel.setSelectedFrontPageLayout(frontPageLayouts.get(position));
            if (listener != null) {
                listener.userHasClickedOnFinish();
            }
        }
    }

    @Override
    public void userHasClickedOnPosition(boolean hasSelection) {
        if (validateButton != null) {
            validateButton.setEnabled(hasSelection);
        }
    }

    /**
     * A town selects the front page of its news: the one whose url is the relative url of one of
     * the town's keywords.
     */
    @Override
    public void userHasClickedOnElement(int position) {
        // A position outside the current results is ignored.
        if (citySearchAdapter.getCurrentList() == null || position < 0 || position >= citySearchAdapter.getItemCount()) {
            return;
        }
        City city = citySearchAdapter.getCurrentList().get(position);
        List<FrontPageLayout> frontPageLayouts = viewModel.getFrontPageLayoutListValue();
        if (city == null || frontPageLayouts == null) {
            return;
        }
        // Pages are tried in list order and keywords in the town's order, and the first match
        // wins. For example, if keywords match pages 1 and 3, page 1 is chosen. A town with no
        // match changes nothing.
        for (FrontPageLayout frontPageLayout : frontPageLayouts) {
            for (Keyword keyword : city.keywordList) {
                if (keyword.getRelativeUrl().equals(frontPageLayout.getUrl())) {
                    selectFrontPage(frontPageLayout);
                    // An empty text runs afterTextChanged, which hides the town list without
                    // starting a search.
                    searchEditText.setText("");
                    return;
                }
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Any non-empty text, even one character, starts a search, and each change starts another.
        boolean isSearching = editable.length() > 0;
        citySearchRecyclerView.setVisibility(isSearching ? View.VISIBLE : View.GONE);
        if (isSearching && viewModel != null) {
            viewModel.searchForCities(editable.toString());
        }
    }

    @Override
    public void onDestroyView() {
        // The watcher and click listener are removed before the views are dropped, so those views
        // no longer call into this fragment.
        searchEditText.removeTextChangedListener(this);
        validateButton.setOnClickListener(null);
        searchEditText = null;
        validateButton = null;
        citySearchRecyclerView = null;
        frontPageAdapter = null;
        citySearchAdapter = null;
        super.onDestroyView();
    }

    /**
     * Implemented by the host, which moves on once the front page is stored.
     */
    public interface Listener extends FragmentBaseListener {
        /**
         * The front page chosen has been stored.
         */
        void userHasClickedOnFinish();
    }
}
