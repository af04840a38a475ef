/*
 * Shows the paged results of a text search, titled with that text. onCreateView restores the
 * search from saved state when the host has not set it, puts a SearchAdapter into the list and
 * sets up the toolbar. onActivityCreated then builds a SearchViewModel for that search through its
 * Factory and feeds the adapter from the view model's paged list, while the initial and further
 * load states go to InitialLoadStateObserver and FurtherLoadStateObserver. The search must be
 * known before onCreateView runs, since the title and the view model both read it from there on.
 * Result clicks are mapped back to contents of the paged list and forwarded to the host listener,
 * with tags carrying the result count kept by handleLoading.
 */
package com.e_i.presse.view.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.SessionData;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.businessmodel.editorial.content.ContentLightList;
import com.e_i.presse.businessmodel.editorial.content.ContentType;
import com.e_i.presse.core.AppExecutors;
import com.e_i.presse.core.repository.PageKeyedDataSourceBase;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.helpers.readlater.ReadLaterHelper;
import com.e_i.presse.helpers.suggestion.UserPath;
import com.e_i.presse.repository.GlobalConfigurationRepository;
import com.e_i.presse.repository.content.ContentRepository;
import com.e_i.presse.repository.content.ContentsBySearchDataSource;
import com.e_i.presse.repository.content.object.ContentItem;
import com.e_i.presse.repository.content.object.ItemBase;
import com.e_i.presse.view.PagedListWithLoaderAdapterBase;
import com.e_i.presse.view.SwipeRefreshWithLoaderFragmentBase;
import com.e_i.presse.view.common.CustomToolbar;
import com.e_i.presse.view.common.ScrollToTopInterface;
import com.e_i.presse.view.contentlist.ContentListFragmentListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Results of an article search, page after page. The searched text is set by the host before the
 * fragment is shown, and titles the screen.
 */
public class SearchFragment extends SwipeRefreshWithLoaderFragmentBase<ContentListFragmentListener>
        implements SearchAdapter.SearchAdapterListener, CustomToolbar.Listener, ScrollToTopInterface {

    /**
     * Bundle key under which onSaveInstanceState keeps the search text; onCreateView reads it
     * back.
     */
    private static final String STATE_SEARCH = "search";

    /**
     * Set by the host before the view is created; it titles the toolbar, keys the view model and
     * goes into the search tags. It stays null when neither the host nor a saved state provides
     * it.
     */
    public String search;

    /**
     * Created in onCreateView and cleared in onDestroyView, so it is null whenever there is no
     * view; each use checks it.
     */
    @Nullable
    private SearchAdapter adapter;
    @Nullable
    private RecyclerView recyclerView;
    @Nullable
    private CustomToolbar toolbar;
    /**
     * Set in onActivityCreated and not cleared with the view; it is null before that, hence the
     * checks in the refresh and click handlers.
     */
    @Nullable
    private SearchViewModel viewModel;

    /**
     * Number of results the server counts for the search, known once the first page has loaded.
     */
    private int resultNumber = 0;

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_search;
    }

    /**
     * Ids of the views the base class switches between while loading, on an empty result and on a
     * network error.
     */
    @Override
    public int getLoadingView() {
        return R.id.loading_view;
    }

    @Override
    public int getNoDataView() {
        return R.id.no_data_view;
    }

    @Override
    public int getNetworkErrorView() {
        return R.id.no_network_view;
    }

    @Override
    public int getSwipeRefreshLayout() {
        return R.id.content_list_swiperefreshlayout;
    }

    /**
     * Lets the base class reach the adapter; null once the view is destroyed.
     */
    @Nullable
    @Override
    public PagedListWithLoaderAdapterBase<?> getAdapter() {
        return adapter;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // After a recreation the host may not set the search again, so the saved one is used; it
        // must be known before the title is built below and before onActivityCreated creates the
        // view model.
        if (search == null && savedInstanceState != null) {
            search = savedInstanceState.getString(STATE_SEARCH);
        }
        // The base class inflates getFragmentLayout(); if it returns no view, all the wiring is
        // skipped but the user path.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view != null) {
            adapter = new SearchAdapter(this);
            recyclerView = view.findViewById(R.id.content_list_recyclerview);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setAdapter(adapter);
            toolbar = view.findViewById(R.id.custom_toolbar);
            toolbar.setListener(this);
            // INVISIBLE rather than GONE, so the hidden button still takes its place in the
            // toolbar's layout.
            toolbar.setToolbarRightButtonVisibility(View.INVISIBLE);
            // The search text fills the placeholder of the title string resource.
            toolbar.setLabelText(getString(R.string.search_label_title, search));
        }
        // This user path is sent to the host with each opened result, through getUserPath().
        setUserPath(UserPath.LIST);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // ViewModelProvider only calls the factory when no SearchViewModel is held for this
        // fragment yet, so a view model kept across a recreation keeps the search it was built
        // with.
        SearchViewModel.Factory factory = new SearchViewModel.Factory(BaseApplication.getApplication(), search);
        viewModel = new ViewModelProvider(this, factory).get(SearchViewModel.class);
        // Observed with the view's lifecycle: the observers stop with the view, whose adapter
        // onDestroyView clears, and are added again for the next view.
        viewModel.getPagedList().observe(getViewLifecycleOwner(), items -> {
            if (items != null && adapter != null) {
                adapter.submitList(items);
            }
        });
        viewModel.getInitialLoadState().observe(getViewLifecycleOwner(), new InitialLoadStateObserver());
        viewModel.getFurtherLoadState().observe(getViewLifecycleOwner(), new FurtherLoadStateObserver());
    }

    @Override
    public void onDestroyView() {
        // Unhooks the toolbar so it no longer calls this fragment, then drops the views; the view
        // model outlives them.
        if (toolbar != null) {
            toolbar.setListener(null);
        }
        toolbar = null;
        adapter = null;
        recyclerView = null;
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that onCreateView can restore it when the host does not set it again after a
        // recreation.
        outState.putString(STATE_SEARCH, search);
    }

    /**
     * Keeps the number of results the server counts, for the search tags. A search without result
     * comes as "no data" from the repository.
     */
    @Override
    public void handleLoading(ResourceBase resource) {
        // Only data of type ContentLightList carries the server's total; any other resource leaves
        // the last count in place.
        if (resource != null && resource.getData() instanceof ContentLightList) {
            resultNumber = ((ContentLightList) resource.getData()).getTotalSize();
        }
        // The count is stored before the base class handles the resource, so whatever it does from
        // here sees the new count.
        super.handleLoading(resource);
    }

    @Override
    public void onRefresh() {
        // A pull to refresh and a retry from the network error view both reload as a user action.
        refresh(true);
    }

    @Override
    public void refreshAfterUserClickOnNetworkError() {
        refresh(true);
    }

    /**
     * Reloads through the view model with the current authentication state; does nothing before
     * onActivityCreated has created it.
     */
    private void refresh(boolean byUser) {
        if (viewModel != null) {
            viewModel.refreshContents(isUserAuthenticated(), byUser);
        }
    }

    /**
     * Runs once per loaded search, after handleLoading has read the number of results.
     */
    @Override
    public void handleAnalyticsTag() {
        if (viewModel != null) {
            // The first page is tagged as page 1 here; later pages are tagged from
            // firstContentOfPageHasBeenBound with their own page numbers.
            viewModel.tagScreenView(1);
            // resultNumber is still 0 until handleLoading has seen a ContentLightList.
            AnalyticsHelper.ContentList.tagSearch(search, resultNumber);
        }
    }

    @Override
    public void scrollFragmentToTop() {
        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(0);
        }
    }

    @Nullable
    private ContentLight getContent(int position) {
        // Positions outside the list, placeholders (get returns null) and items other than
        // ContentItem all give null.
        PagedList<ItemBase> items = viewModel != null ? viewModel.getPagedList().getValue() : null;
        if (items != null && position >= 0 && position < items.size() && items.get(position) instanceof ContentItem) {
            return ((ContentItem) items.get(position)).content;
        }
        return null;
    }

    /**
     * The host gets all the results loaded so far, to page through them from the clicked one.
     */
    @Override
    public void userHasClickedOnContent(int position) {
        ContentLight content = getContent(position);
        if (content != null && listener != null) {
            // viewModel is not null here, since getContent only returns a content through it.
            // Items other than ContentItem are skipped, so the index can differ from the adapter
            // position: a content at position 5 after two non-content items gets index 3.
            List<ContentLight> contents = new ArrayList<>();
            for (ItemBase item : viewModel.getPagedList().getValue()) {
                if (item instanceof ContentItem) {
                    contents.add(((ContentItem) item).content);
                }
            }
            // indexOf relies on ContentLight's equals; the same index goes to the host and into
            // the click tag as the result's rank.
            int index = contents.indexOf(content);
            listener.userHasClickedOnContent(contents, index, getUserPath());
            AnalyticsHelper.ContentList.tagSearchResultClick(search, resultNumber, index);
        }
    }

    @Override
    public void userHasClickedOnReadLaterButton(int position, boolean isSelected) {
        ContentLight content = getContent(position);
        if (content != null && listener != null) {
            // The host does the saving for later; the view model only tags the click, with
            // isSelected as the adapter reported it.
            listener.userHasClickedOnReadLaterButton(content);
            viewModel.tagClickOnReadLaterButton(content, isSelected);
        }
    }

    /**
     * Each further page of results counts as a screen view of its own.
     */
    @Override
    public void firstContentOfPageHasBeenBound(int position) {
        // A placeholder gives null and is not tagged, like any item that is not a ContentItem; the
        // page number comes from the item itself.
        ItemBase item = viewModel != null && viewModel.getPagedList().getValue() != null ? viewModel.getPagedList().getValue().get(position) : null;
        if (item instanceof ContentItem) {
            viewModel.tagScreenView(((ContentItem) item).getPageNumber());
        }
    }

    @Override
    public void userHasClickedOnBackButton() {
        if (listener != null) {
            listener.userHasClickedOnBackButton();
        }
    }

    @Override
    public void userHasClickedOnRightButton() {
        // No right button on this screen.
    }

    /**
     * A tap on the toolbar brings the list back to its first result.
     */
    @Override
    public void userHasClickedOnToolbar() {
        scrollFragmentToTop();
    }

    /**
     * Paged results of the search, without ads.
     */
    public static class SearchViewModel extends com.e_i.presse.view.PagedContentListViewModelBase {

        /**
         * Returned by getCacheDuration to the base view model.
         */
        private static final int CACHE_IN_MINUTES = 15;

        /**
         * Fixed for the life of the view model: another search needs another SearchViewModel.
         */
        private final String search;
        private final AppExecutors appExecutors;

        /**
         * Package-private: built by Factory, which takes the repositories and helpers from the
         * application.
         */
        SearchViewModel(ContentRepository contentRepository, GlobalConfigurationRepository globalConfigurationRepository,
                        AppExecutors appExecutors, ReadLaterHelper readLaterHelper, String search) {
            // The lambda ignores its input and builds the same data source factory as
            // createDataSource; both read SessionData.isUserAuthenticated() each time they run, so
            // a data source built after a login searches as an authenticated user.
            super(contentRepository,
                    input -> new ContentsBySearchDataSource.Factory(search, SessionData.isUserAuthenticated(), contentRepository, appExecutors),
                    appExecutors, readLaterHelper, globalConfigurationRepository);
            this.search = search;
            this.appExecutors = appExecutors;
        }

        @Override
        public PageKeyedDataSourceBase.Factory<ItemBase, ContentLightList> createDataSource() {
            return new ContentsBySearchDataSource.Factory(search, SessionData.isUserAuthenticated(), contentRepository, appExecutors);
        }

        @Override
        public void callAnalyticsHelper(int pageNumber) {
            // Every page is tagged alike: pageNumber is ignored, and the search goes with the base
            // view model's properties and dimensions.
            AnalyticsHelper.tagSearchListScreen(search, getPianoAnalyticProperties(), getDimensions());
        }

        @Override
        public Integer getCacheDuration() {
            return CACHE_IN_MINUTES;
        }

        @Override
        public String getScreenUrl() {
            // Returns null: no URL is given for this screen.
            return null;
        }

        @Override
        public void tagContentOpening(ContentLight content, ContentType contentType) {
            // Opening a result is tagged by the fragment, with its rank among the results.
        }

        /**
         * Passes the search and the application's repositories and helpers to the package-private
         * constructor; the unchecked cast holds because the fragment only asks it for
         * SearchViewModel.
         */
        public static class Factory extends ViewModelProvider.NewInstanceFactory {

            private final BaseApplication application;
            private final String search;

            public Factory(@NonNull BaseApplication application, String search) {
                this.application = application;
                this.search = search;
            }

            @NonNull
            @Override
            @SuppressWarnings("unchecked")
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                return (T) new SearchViewModel(application.getContentRepository(), application.getGlobalConfigurationRepository(),
                        application.getAppExecutors(), application.getReadLaterHelper(), search);
            }
        }
    }
}
