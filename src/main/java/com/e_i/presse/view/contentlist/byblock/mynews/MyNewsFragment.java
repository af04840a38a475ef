/*
 * Shows the user's custom news layout as a paged list of blocks, with a read-later counter and a
 * toolbar that scrolls back to the top. The view model's onboarding flag drives the screen. When
 * the flag is true, an onboarding child fragment is added and pull-to-refresh stays off. When it
 * is false, that fragment is popped and refresh is turned back on. Delete and move-to-first clicks
 * from block headers are turned into a new block list. That list is handed to the view model,
 * whose repository observer then recomputes the onboarding flag and reloads the list.
 */
package com.e_i.presse.view.contentlist.byblock.mynews;

import android.content.res.Resources;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.PagedList;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.businessmodel.editorial.layout.BlockLayoutBase;
import com.e_i.presse.businessmodel.editorial.layout.KeywordBlockLayout;
import com.e_i.presse.businessmodel.editorial.layout.ScreenLayout;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.helpers.dfpads.DfpAdLoaderHelper;
import com.e_i.presse.helpers.nativeads.taboola.TaboolaLoaderHelper;
import com.e_i.presse.helpers.suggestion.UserPath;
import com.e_i.presse.repository.content.object.BlockHeaderItem;
import com.e_i.presse.repository.content.object.ItemBase;
import com.e_i.presse.view.ListByBlockFragmentBase;
import com.e_i.presse.view.onboarding.mynews.MyNewsOnBoardingFragment;

import java.util.ArrayList;
import java.util.List;

public class MyNewsFragment extends ListByBlockFragmentBase<MyNewsAdapter, MyNewsFragmentViewModel> implements MyNewsAdapter.Listener, MyNewsOnBoardingFragment.FragmentListener, View.OnClickListener {

    /**
     * Bound in onCreateView and cleared in onDestroyView; the read-later count observer writes to
     * it only between those two calls.
     */
    private TextView numberOfReadLaterContent;

    @Override
    public boolean shouldFragmentChangeStatusBarState() {
        return false;
    }

    @Override
    public void createViewModel() {
        // The provider is scoped to this fragment, so the same view model is returned across view
        // recreation, built by the factory from application-wide repositories.
        MyNewsFragmentViewModel.Factory factory = new MyNewsFragmentViewModel.Factory(BaseApplication.getApplication());
        viewModel = new ViewModelProvider(this, factory).get(MyNewsFragmentViewModel.class);
    }


    @Override
    public int getAvailableWidth() {
        // Returns the width in density-independent units. It uses the list's measured width once
        // it has been laid out, else the screen width, so 1080 px at density 2.75 gives 392 after
        // the int cast.
        float density = getResources()
                .getDisplayMetrics().density;
        int widthInPixel = recyclerView != null && recyclerView.getMeasuredWidth() != 0 ? recyclerView.getMeasuredWidth() : Resources.getSystem()
                .getDisplayMetrics().widthPixels;
        return (int) (widthInPixel / density);
    }

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_my_news;
    }

    @Override
    public int getRecyclerViewId() {
        return R.id.content_list_recyclerview;
    }

    @Override
    public void handleLoading(ResourceBase resourceBase, boolean isInitialLoad, boolean isEmpty, boolean hasNetworkError) {
        // Whatever the base handling did, pull-to-refresh is forced off while the onboarding flag
        // currently reads true.
        super.handleLoading(resourceBase, isInitialLoad, isEmpty, hasNetworkError);
        Boolean shouldDisplayOnBoarding = viewModel.shouldDisplayOnBoarding().getValue();
        if (shouldDisplayOnBoarding != null && shouldDisplayOnBoarding) {
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setEnabled(false);
            }
        }
    }

    @Override
    public MyNewsAdapter getListByBlockAdapter(
            DfpAdLoaderHelper dfpAdLoaderHelper,
            TaboolaLoaderHelper taboolaLoaderHelper,
            SparseIntArray blockAdapterPositionsMap
    ) {
        // This fragment acts as both the listener and the provider, and the block position map is
        // not used.
        return new MyNewsAdapter(dfpAdLoaderHelper, taboolaLoaderHelper, this, this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Observers are tied to the view lifecycle so they stop with the view. A false flag reuses
        // the validate path, which re-enables refresh and pops any onboarding entry.
        if (getViewLifecycleOwner() != null) {
            viewModel.shouldDisplayOnBoarding().observe(getViewLifecycleOwner(), shouldDisplayOnBoarding -> {
                if (shouldDisplayOnBoarding != null) {
                    if (shouldDisplayOnBoarding) {
                        goToOnBoarding();
                    } else {
                        userHasClickedOnValidate();
                    }
                }
            });
            viewModel.getReadLaterContentNumberLiveData().observe(getViewLifecycleOwner(), number -> {
                if (number != null) {
                    // The count is inserted into the localized format string.
                    numberOfReadLaterContent.setText(String.format(getString(R.string.readlater_label_number), number));
                }
            });
        }
    }

    /**
     * Intentionally empty: no paged-list callback is attached on this screen.
     */
    @Override
    public void addPagedListCallback(@NonNull PagedList<ItemBase> pagedListToDisplay) {
    }

    @Override
    public void onClick(View v) {
        // A tap on the toolbar or its title scrolls smoothly back to the first item.
        if (v.getId() == R.id.toolbar || v.getId() == R.id.toolbar_text) {
            if (recyclerView != null) {
                recyclerView.smoothScrollToPosition(0);
            }
        } else if (v.getId() == R.id.read_later_click_zone) {
            // The read-later navigation is reported to analytics only when a host listener exists
            // to handle it.
            if (listener != null) {
                listener.userHasClickedOnReadLater();
                AnalyticsHelper.tagClickOnGoToReadLaterContentList(false);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            Bundle savedInstanceState
    ) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        if (root != null) {
            // Pull-to-refresh starts disabled and is turned on only by userHasClickedOnValidate,
            // once the layout is known to be non-empty.
            swipeRefreshLayout.setEnabled(false);
            root.findViewById(R.id.read_later_click_zone).setOnClickListener(this);
            root.findViewById(R.id.toolbar_text).setOnClickListener(this);
            numberOfReadLaterContent = root.findViewById(R.id.read_later_title_textview);
        }
        // The user path is set even when the base class returned no view.
        setUserPath(UserPath.MY_NEWS);
        return root;
    }

    @Override
    public void onDestroyView() {
        // The view reference is dropped before the base teardown so the destroyed view is not
        // retained.
        numberOfReadLaterContent = null;
        super.onDestroyView();
    }

    @Override
    public void tagContentOpening(ContentLight contentLight) {
        viewModel.tagContentOpening(contentLight);
    }

    @Override
    public void userHasClickedOnDelete(int decoratedItemPosition) {
        // The block list is copied so the current layout is never mutated in place. The header at
        // the given list position supplies the block to remove, so deleting B from [A, B, C] saves
        // [A, C]. Removing the last block leaves an empty list, which the view model turns into
        // the onboarding state.
        if (viewModel != null && viewModel.getSelectedLayout() != null) {
            List<BlockLayoutBase> blocks = new ArrayList<>(viewModel.getSelectedLayout()
                    .getBlocks());
            PagedList<ItemBase> currentList = viewModel.getPagedList().getValue();
            if (currentList != null) {
                // The adapter position is used directly as an index into the paged list; only
                // header items carry a layout, so clicks on other items change nothing.
                ItemBase itemToDelete = currentList.get(decoratedItemPosition);

                if (itemToDelete instanceof BlockHeaderItem) {
                    // Supprime l'élément
                    blocks.remove(((BlockHeaderItem) itemToDelete).layout);
                    viewModel.setSelectedScreenLayout(new ScreenLayout(blocks));

                }
            }
        }
    }

    /**
     * Intentionally empty: this screen does nothing for this action.
     */
    @Override
    public void userHasClickedOnGoToLibra(@NonNull String editionRelativeBaseUrl) {
    }

    @Override
    public void userHasClickedOnMoveToFirstPlace(int decoratedItemPosition) {
        // Builds a copy of the block list with the chosen block moved to index 0, so moving C in
        // [A, B, C] saves [C, A, B]. Moving a block that is already first saves the same order,
        // which the view model detects as an unchanged layout.
        if (viewModel != null && viewModel.getSelectedLayout() != null) {
            List<BlockLayoutBase> blocks = new ArrayList<>(viewModel.getSelectedLayout()
                    .getBlocks());
            PagedList<ItemBase> currentList = viewModel.getPagedList().getValue();
            if (currentList != null) {
                ItemBase itemToMove = currentList.get(decoratedItemPosition);

                if (itemToMove instanceof BlockHeaderItem) {
                    // Récupère l'élément
                    KeywordBlockLayout keywordBlockLayout = ((BlockHeaderItem) itemToMove).layout;

                    //Supprime l'élément
                    blocks.remove(keywordBlockLayout);

                    // Insère en tête, à la première position
                    blocks.add(0, keywordBlockLayout);

                    viewModel.setSelectedScreenLayout(new ScreenLayout(blocks));
                }
            }
        }
    }

    /**
     * Pull-to-refresh is turned off before the onboarding screen is added. The back stack count is
     * the only check for whether onboarding is already there, since it is the only entry this
     * class pushes.
     */
    private void goToOnBoarding() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setEnabled(false);
        }
        if (getChildFragmentManager().getBackStackEntryCount() == 0) {
            MyNewsOnBoardingFragment fragment = new MyNewsOnBoardingFragment();
            // The listener is passed as a weak reference so the child fragment does not keep this
            // fragment alive.
            fragment.setListenerWeakReference(this);
            getChildFragmentManager().beginTransaction()
                    .add(R.id.content_list_layout, fragment, "my_news_on_boarding")
                    .addToBackStack("my_news_on_boarding")
                    .commit();
        } else {
            // When an entry already exists, for example one restored with the fragment manager,
            // the existing onboarding fragment is found by its tag and reconnected to this
            // fragment.
            Fragment frag = getChildFragmentManager().findFragmentByTag("my_news_on_boarding");
            if (frag instanceof MyNewsOnBoardingFragment) {
                ((MyNewsOnBoardingFragment) frag).setListenerWeakReference(this);
            }
        }
    }

    @Override
    public void userHasClickedOnValidate() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setEnabled(true);
        }
        if (getChildFragmentManager().getBackStackEntryCount() != 0) {
            getChildFragmentManager().popBackStack();
        }
    }

}
