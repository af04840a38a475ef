/*
 * Shows a paged list of content blocks in a RecyclerView with swipe-to-refresh and loading,
 * no-data and network-error views, and feeds DFP and Taboola ad helpers to the list adapter. In
 * onActivityCreated the subclass creates the view model. The fragment then observes the view
 * model's paged list, which goes through addPagedListCallback and then to the adapter, along with
 * its two load-state streams. Adapter click callbacks carry row positions, which are resolved
 * against the view model's current PagedList, passed on to the listener and tagged through the
 * view model. The ad helpers are created lazily and follow the fragment's pause, resume, refresh
 * and destroy steps. Visibility changes drive analytics, a refresh that the user did not start,
 * and a deferred Taboola preload.
 */
package com.e_i.presse.view;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.R;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.businessmodel.navigation.Link;
import com.e_i.presse.helpers.dfpads.DfpAdLoaderHelper;
import com.e_i.presse.helpers.nativeads.taboola.TaboolaLoaderHelper;
import com.e_i.presse.repository.content.object.BlockFooterItem;
import com.e_i.presse.repository.content.object.BlockListLinkHeaderItem;
import com.e_i.presse.repository.content.object.ContentItem;
import com.e_i.presse.repository.content.object.ItemBase;
import com.e_i.presse.repository.content.object.ListLinkItem;
import com.e_i.presse.repository.content.object.TaboolaAdItem;
import com.e_i.presse.repository.portal.items.MoreLinkItem;
import com.e_i.presse.repository.portal.items.PictoLinksItem;
import com.e_i.presse.view.contentlist.ContentListFragmentListener;
import com.e_i.presse.view.common.ScrollToTopInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A is the adapter type returned by getListByBlockAdapter and VM is the view model type.
 * Subclasses must assign viewModel in createViewModel, because onActivityCreated reads
 * viewModel.getPagedList() right after that call with no null check.
 */
public abstract class ListByBlockFragmentBase<A extends ListByBlockAdapterBase<?>, VM extends PagedContentListByBlockViewModelBase>
        extends SwipeRefreshWithLoaderFragmentBase<ListByBlockFragmentBase.Listener>
        implements ListByBlockAdapterBase.Listener, ListByBlockAdapterBase.Provider, ScrollToTopInterface {

    /**
     * Adds a read-later callback to the content-list listener; the inherited listener field
     * receives every navigation request made below.
     */
    public interface Listener extends ContentListFragmentListener {

        void userHasClickedOnReadLater();

    }

    /**
     * Set only by the paged list callback, for the Taboola item with index 0 while isScreenVisible
     * is false; setUserVisibleHint(true) consumes it once and clears it.
     */
    private TaboolaAdItem taboolaAdItemToPreload = null; // Item de la list. Pour le préparer dès que la vue redevient visible pour que l'image soit chargée dès l'affichage du module

    /**
     * Created by getAdLoaderHelper on first use and nulled in onDestroyView, so each new view gets
     * a new helper built with the current activity.
     */
    private DfpAdLoaderHelper dfpAdLoaderHelper;

    /**
     * Created by getTaboolaLoaderHelper on first use; onDestroyView only notifies it and does not
     * null it, so the same instance is used across view recreation.
     */
    private TaboolaLoaderHelper taboolaLoaderHelper;

    /**
     * Assigned in onCreateView and nulled in onDestroyView; the paged list callback checks it for
     * null before use.
     */
    protected A adapter;

    protected RecyclerView recyclerView;

    /**
     * Holds the last value given to setUserVisibleHint; the paged list callback uses it to choose
     * between preloading now and deferring.
     */
    protected boolean isScreenVisible;

    protected VM viewModel;

    /**
     * Gives the adapter to the swipe-refresh and loader base class; it is null before onCreateView
     * and after onDestroyView.
     */
    @Override
    public PagedListWithLoaderAdapterBase getAdapter() {
        return adapter;
    }

    /**
     * The loading, error, no-data and swipe-refresh ids returned below must exist in this layout,
     * because LoadingFragmentBase looks them up after inflation and calls setListener on the error
     * view with no null check.
     */
    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_content_list;
    }

    @Override
    public int getLoadingView() {
        return R.id.loading_view;
    }

    @Override
    public int getNetworkErrorView() {
        return R.id.no_network_view;
    }

    @Override
    public int getNoDataView() {
        return R.id.no_data_view;
    }

    @Override
    public int getSwipeRefreshLayout() {
        return R.id.content_list_swiperefreshlayout;
    }

    /**
     * Tags only when the fragment is flagged visible and a view model exists; it is called from
     * setUserVisibleHint and after a successful initial load.
     */
    public void handleAnalyticsTag() {
        if (getUserVisibleHint() && viewModel != null) {
            viewModel.tagScreenView();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must run first, because setTaboolaPage and the observers below read viewModel.
        createViewModel();

        // Gives the Taboola helper the view model's page URL; nothing happens if either is null.
        setTaboolaPage();

        // Observers bound to the view lifecycle are removed when the view is destroyed, so a
        // recreated view does not stack duplicate observers.
        if (getViewLifecycleOwner() != null) {

            // Observe :
            // - les items présents dans la PagedList
            viewModel.getPagedList().observe(getViewLifecycleOwner(), new Observer<PagedList<ItemBase>>() {
                @Override
                public void onChanged(@Nullable PagedList<ItemBase> items) {
                    if (items != null) {
                        // Subclass hook that runs for each non-null list before the adapter
                        // receives it.
                        addPagedListCallback(items);

                        adapter.submitList(items);
                    }
                }
            });

            // - cf getInitialLoadState description
            viewModel.getInitialLoadState().observe(getViewLifecycleOwner(), new InitialLoadStateObserver());

            // - getFurtherLoadState
            viewModel.getFurtherLoadState().observe(getViewLifecycleOwner(), new FurtherLoadStateObserver());

        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Avoids creating a DFP helper only to pass on a configuration change when none exists
        // yet.
        if (dfpAdLoaderHelper != null) {
            dfpAdLoaderHelper.onConfigurationChanged(newConfig);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view != null) {
            DfpAdLoaderHelper adLoaderHelper = getAdLoaderHelper();
            TaboolaLoaderHelper taboolaLoaderHelper = getTaboolaLoaderHelper();
            // On a first creation onCreateView runs before onActivityCreated creates the view
            // model, so the adapter gets an empty SparseIntArray. If the view is recreated later
            // on the same fragment, the existing view model's position array is passed instead.
            adapter = getListByBlockAdapter(adLoaderHelper, taboolaLoaderHelper, viewModel != null ? viewModel.getPosition() : new SparseIntArray());
            recyclerView = view.findViewById(getRecyclerViewId());
            recyclerView.setAdapter(adapter);
            // Vertical linear layout; scrollFragmentToTop relies on position 0 being the first
            // row.
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        getAdLoaderHelper().onDestroy();

        // Called only if a Taboola helper was ever created; the instance itself is kept.
        if (taboolaLoaderHelper != null) {
            taboolaLoaderHelper.onDestroyView();
        }

        // Drops references to view-bound objects; callbacks that can fire later check adapter and
        // recyclerView for null.
        adapter = null;
        dfpAdLoaderHelper = null;
        recyclerView = null;
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // The ad helper pauses before the superclass pause runs.
        getAdLoaderHelper().onPause();
        super.onPause();
    }

    @Override
    public void onRefresh() {
        // A swipe gesture counts as a user action, unlike the refresh(false) sent when the screen
        // becomes visible.
        refresh(true);
    }

    @Override
    public void onResume() {
        getAdLoaderHelper().onResume();
        super.onResume();
    }

    /**
     * The view model decides whether a reload really starts. Only when it returns true are both ad
     * helpers told to refresh, so if refresh(false) on a visibility change is refused, the ads are
     * left as they are.
     */
    public void refresh(boolean onUserAction) {
        if (viewModel != null) {
            boolean isRefresh = viewModel.refresh(onUserAction);
            if (isRefresh) {
                getAdLoaderHelper().onRefresh();
                getTaboolaLoaderHelper().onPageRefresh();
            }
        }
    }

    @Override
    public void scrollFragmentToTop() {
        if (recyclerView != null) {
            // Scrolls smoothly to adapter position 0; nothing happens while no view exists.
            recyclerView.smoothScrollToPosition(0);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Recorded before the preload step so that later paged list inserts see the current
        // visibility.
        isScreenVisible = isVisibleToUser;
        if (isVisibleToUser) {
            if (viewModel != null) {
                // Analytics and the non-user refresh both need the view model, so both are skipped
                // until it exists.
                handleAnalyticsTag();
                refresh(false);
            }

            // Preloads the Taboola item that was captured while the screen was hidden, then clears
            // it so this happens only once.
            if (taboolaAdItemToPreload != null) {
                getTaboolaLoaderHelper().preloadTaboolaView(taboolaAdItemToPreload, adapter);
                taboolaAdItemToPreload = null;
            }
        }
    }

    /**
     * The listener gets a list of only the ContentItem rows and the index of the clicked content
     * within it, not the adapter position. For rows [header, content A, ad, content B], a click on
     * position 3 gives [A, B] and index 1. Null placeholders fail instanceof and are skipped, and
     * indexOf returns the first equal content.
     */
    @Override
    public void userHasClickedOnContent(int position) {
        if (viewModel != null && listener != null) {
            ContentLight content = getSelectedContent(position);
            if (content != null) {
                PagedList<ItemBase> pagedList = viewModel.getPagedList().getValue();
                if (pagedList != null) {
                    List<ContentLight> contentLights = new ArrayList<>();
                    for (ItemBase item : pagedList) {
                        if (item instanceof  ContentItem) {
                            contentLights.add(((ContentItem)item).content);
                        }
                    }
                    listener.userHasClickedOnContent(contentLights, contentLights.indexOf(content), getUserPath());
                    tagContentOpening(content);
                    // Row 0 is tagged as a header opening, and as a folder header opening when
                    // that content carries a folder.
                    if (position == 0) {
                        if (content.getFolder() != null) {
                            viewModel.tagFolderHeaderContentOpening(content.getUrl(), content.getTitle());
                        }
                        else {
                            viewModel.tagHeaderContentOpening(content.getUrl(), content.getTitle());
                        }
                    }
                }
            }
        }
    }

    /**
     * subPosition indexes the folder items of the content at position; the chosen item is opened
     * alone as a one-item list at index 0.
     */
    @Override
    public void userHasClickedOnFolderContent(int subPosition, int position) {
        if (viewModel != null && listener != null) {
            ContentLight selectedContent = getSelectedContent(position);
            if (selectedContent != null && selectedContent.getFolder() != null && selectedContent.getFolder().getItems() != null) {
                ContentLight content = selectedContent.getFolder().getItems().get(subPosition);
                if (content != null) {
                    listener.userHasClickedOnContent(Collections.singletonList(content), 0, getUserPath());
                    viewModel.tagFolderContentOpening(subPosition, content.getUrl(), content.getTitle());
                }
            }
        }
    }

    /**
     * Same lookup as a folder content click, but it toggles read-later for the folder item and
     * tags the new state in isOn.
     */
    @Override
    public void userHasClickedOnFolderReadLater(int subPosition, int position, boolean isOn) {
        if (viewModel != null && listener != null) {
            ContentLight selectedContent = getSelectedContent(position);
            if (selectedContent != null && selectedContent.getFolder() != null && selectedContent.getFolder().getItems() != null) {
                ContentLight content = selectedContent.getFolder().getItems().get(subPosition);
                if (content != null) {
                    listener.userHasClickedOnReadLaterButton(content);
                    viewModel.tagClickOnFolderReadLaterButton(content, isOn);
                }
            }
        }
    }

    /**
     * Both the listener and the tag receive the folder's read-more URL, which may be null.
     */
    @Override
    public void userHasClickedOnFolderReadMore(int position) {
        if (viewModel != null && listener != null) {
            ContentLight selectedContent = getSelectedContent(position);
            if (selectedContent != null && selectedContent.getFolder() != null) {
                listener.userHasClickedOnFolderReadMore(selectedContent.getFolder().getReadMoreUrl());
                viewModel.tagFolderReadMore(selectedContent.getFolder().getReadMoreUrl());
            }
        }
    }

    /**
     * Tagging and navigation are independent; each runs only when its own dependency (view model
     * or listener) is present.
     */
    @Override
    public void userHasClickedOnGenericModule(String label, String idButton, String urlDeeplink, int moduleIndex) {
        if (viewModel != null) {
            viewModel.tagClickGenericModule(label, idButton, urlDeeplink, moduleIndex);
        }

        if (listener != null) {
            listener.userHasClickedOnGenericModule(urlDeeplink);
        }
    }

    @Override
    public void userHasClickedOnLink(String page) {
        if (listener != null) {
            listener.userHasClickedOnLink(page);
        }
    }

    /**
     * subPosition is bounds-checked against the header's links. A link with an event navigates by
     * the event key; otherwise it navigates by its URL and title. Either way the click is tagged.
     */
    @Override
    public void userHasClickedOnListLink(int subPosition, int position) {
        if (viewModel != null && listener != null) {
            BlockListLinkHeaderItem item = getSelectedListLinkHeader(position);
            if (item != null && !item.getLinks().isEmpty() && subPosition >= 0 && subPosition < item.getLinks().size()) {
                ListLinkItem link = item.getLinks().get(subPosition);
                if (link != null) {
                    if (link.getEvent() != null) {
                        listener.userHasClickedOnPortalListLink(link.getEvent().getKey());
                    }
                    else {
                        listener.userHasClickedOnLink(link.getUrl(), link.getTitle());
                    }
                    viewModel.tagListLinkClicked(item, link);
                }
            }
        }
    }

    /**
     * Resolves position to a ContentItem row and ignores clicks on any other row type.
     */
    @Override
    public void userHasClickedOnReadLaterButton(int position, boolean isOn) {
        if (viewModel != null && listener != null) {
            ContentLight content = getSelectedContent(position);
            if (content != null) {
                listener.userHasClickedOnReadLaterButton(content);
                viewModel.tagClickOnReadLaterButton(content, isOn);
            }
        }
    }

    /**
     * Only BlockFooterItem rows respond; their menu is passed to the keyword-block navigation.
     */
    @Override
    public void userHasClickedOnReadMore(int position) {
        if (viewModel != null && listener != null) {
            List<ItemBase> itemBases = viewModel.getPagedList().getValue();
            if (itemBases != null && itemBases.size() > 0 && position >= 0 && position < itemBases.size()) {
                ItemBase itemBase = itemBases.get(position);
                if (itemBase instanceof BlockFooterItem) {
                    listener.userHasClickedOnKeywordBlock(((BlockFooterItem) itemBase).getMenu());
                }
            }
        }
    }

    @Override
    public void userHasClickedOnTaboolaContent(String contentUrl, boolean isSponsored) {
        if (listener != null) {
            listener.userHasClickedOnTaboolaContent(contentUrl, isSponsored);
        }
    }

    /**
     * getSelectedLink resolves the click; a null subPosition can match only a MoreLinkItem row.
     */
    @Override
    public void userHasClickedOnLink(int position, @Nullable Integer subPosition) {
        if (viewModel != null && listener != null) {
            Link link = getSelectedLink(position, subPosition);
            if (link != null) {
                listener.userHasClickedOnLink(link);
            }
        }
    }

    /**
     * Receives each non-null list emitted by the view model before the adapter gets it.
     */
    public abstract void addPagedListCallback(@NonNull PagedList<ItemBase> items);

    /**
     * Must assign viewModel; onActivityCreated uses it immediately afterwards.
     */
    public abstract void createViewModel();

    private DfpAdLoaderHelper getAdLoaderHelper() {
        if (dfpAdLoaderHelper == null) {
            dfpAdLoaderHelper = new DfpAdLoaderHelper(getActivity());
        }
        return dfpAdLoaderHelper;
    }

    /**
     * position is the view model's SparseIntArray, or an empty one if no view model exists yet.
     */
    public abstract A getListByBlockAdapter(DfpAdLoaderHelper adapter, TaboolaLoaderHelper taboolaLoaderHelper, @NonNull SparseIntArray position);

    public abstract int getRecyclerViewId();

    /**
     * Returns null when no list is loaded, when position is out of range, or when the row is not a
     * ContentItem. Callers must have checked viewModel for null first.
     */
    private ContentLight getSelectedContent(int position) {
        PagedList<ItemBase> items = viewModel.getPagedList().getValue();
        if (items != null && items.size() > 0 && position >= 0 && position < items.size()) {
            ItemBase itemBase = items.get(position);
            if (itemBase instanceof ContentItem) {
                return ((ContentItem) itemBase).content;
            }
        }
        return null;
    }

    // Check d'abord au niveau du bloc lui même
    private Link getSelectedLink(int position, Integer subPosition) {
        PagedList<ItemBase> items = viewModel.getPagedList().getValue();
        if (items != null && items.size() > 0 && position >= 0 && position < items.size()) {
            ItemBase itemBase = items.get(position);
            if (itemBase instanceof MoreLinkItem) {
                MoreLinkItem linkItem = (MoreLinkItem) itemBase;
                Link link = linkItem.getLink();
                return new com.e_i.presse.businessmodel.navigation.Link(linkItem.getBlockTitle(), link.getPicto(), link.getType(), link.getTarget());
            }
            if (subPosition != null && itemBase instanceof PictoLinksItem) { // lien dans le bloc de picto
                List<Link> links = ((PictoLinksItem) itemBase).getLinks();
                if (links.size() > 0 && subPosition >= 0 && subPosition < links.size()) {
                    return links.get(subPosition);
                }
            }
        }
        return null;
    }

    /**
     * Returns null unless the row at position is a BlockListLinkHeaderItem.
     */
    private BlockListLinkHeaderItem getSelectedListLinkHeader(int position) {
        PagedList<ItemBase> items = viewModel.getPagedList().getValue();
        if (items != null && items.size() > 0 && position >= 0 && position < items.size()) {
            ItemBase itemBase = items.get(position);
            if (itemBase instanceof BlockListLinkHeaderItem) {
                return (BlockListLinkHeaderItem) itemBase;
            }
        }
        return null;
    }

    /** kept here: a paged list holds its callbacks only weakly */
    private PagedList.Callback pagedListCallback;

    /**
     * Created once and reused for every list, held in the field above. Changes and removals are
     * ignored; only inserts matter.
     */
    public PagedList.Callback getPagedListCallback() {
        if (pagedListCallback == null) pagedListCallback = new PagedList.Callback() {
            @Override
            public void onChanged(int position, int count) {
            }

            @Override
            public void onInserted(int position, int count) {
                // Each insert scans the whole snapshot and stops at the first TaboolaAdItem with
                // index 0, ignoring other Taboola items. If the screen is visible it preloads now;
                // otherwise it stores the item for setUserVisibleHint.
                if (adapter != null && adapter.getCurrentList() != null) {
                    for (ItemBase item : adapter.getCurrentList().snapshot()) {
                        if (item instanceof TaboolaAdItem) {
                            TaboolaAdItem taboolaAdItem = (TaboolaAdItem) item;
                            if (taboolaAdItem.index() == 0) {
                                if (isScreenVisible) {
                                    getTaboolaLoaderHelper().preloadTaboolaView(taboolaAdItem, adapter);
                                } else {
                                    taboolaAdItemToPreload = taboolaAdItem;
                                }
                                return;
                            }
                        }
                    }
                }
            }

            @Override
            public void onRemoved(int position, int count) {
            }
        };
        return pagedListCallback;
    }

    /**
     * Called for every content click that opens content, before the header tagging.
     */
    public abstract void tagContentOpening(@NonNull ContentLight contentLight);

    /**
     * Created with the fragment's context on first use and shared by adapter creation, refresh,
     * preload and page setup.
     */
    public TaboolaLoaderHelper getTaboolaLoaderHelper() {
        if (taboolaLoaderHelper == null) {
            taboolaLoaderHelper = new TaboolaLoaderHelper(getContext());
        }
        return taboolaLoaderHelper;
    }

    /**
     * The page is set with the flag false; nothing happens without a view model or page URL.
     */
    public void setTaboolaPage() {
        if (viewModel != null && viewModel.getPageUrl() != null) {
            getTaboolaLoaderHelper().setTaboolaPage(false, viewModel.getPageUrl());
        }
    }
}
