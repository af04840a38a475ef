/*
 * Shows a paged list of editorial items in a vertical RecyclerView with pull-to-refresh, and turns
 * row clicks into navigation calls on the host listener plus analytics hits through the view
 * model. onCreateView builds the adapter and list. onActivityCreated then creates the view model
 * through the subclass, watches its paged list and load states, and refreshes if the fragment is
 * visible. Click callbacks from the adapter look up the item at the row position in the current
 * PagedList snapshot. Separately, the adapter reports bound first-of-page rows, and scrolling past
 * one tags a screen view for that page once. The ad helpers are created lazily and follow the
 * fragment lifecycle.
 */
package com.e_i.presse.view.contentlist;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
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
import com.e_i.presse.helpers.suggestion.UserPath;
import com.e_i.presse.repository.content.object.ContentItem;
import com.e_i.presse.repository.content.object.ItemBase;
import com.e_i.presse.repository.content.object.ListLinkHeaderItem;
import com.e_i.presse.repository.content.object.ListLinkItem;
import com.e_i.presse.repository.portal.items.PictoLinksItem;
import com.e_i.presse.view.PagedListWithLoaderAdapterBase;
import com.e_i.presse.view.SwipeRefreshWithLoaderFragmentBase;
import com.e_i.presse.view.common.ScrollToTopInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class ContentListFragmentBase<V extends ContentListFragmentViewModelBase>
        extends SwipeRefreshWithLoaderFragmentBase<ContentListFragmentListener>
        implements ContentListAdapter.Listener, ContentListAdapter.Provider, ScrollToTopInterface {

  /**
   * Position of the latest bound first-of-page row that has not been tagged yet. Zero means
   * nothing is pending, because handleScrollChange only acts when the value is above zero, so a
   * first-of-page row at position 0 is never tracked this way.
   */
  private int nextFirstContentOfPagePosition = 0;

  @Nullable
  protected RecyclerView recyclerView;

  @Nullable
  protected ContentListAdapter adapter;

  @Nullable
  protected V viewModel;

  @Nullable
  private DfpAdLoaderHelper dfpAdLoaderHelper;

  @Nullable
  private TaboolaLoaderHelper taboolaLoaderHelper;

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

  @Override
  public int getFragmentLayout() {
    return R.layout.fragment_content_list;
  }

  /**
   * The fragment is passed twice, once as the adapter's Listener and once as its Provider. Both
   * helpers are created here if they do not exist yet.
   */
  public ContentListAdapter createAdapter() {
    return new ContentListAdapter(getDfpAdLoaderHelper(), this.getTaboolaLoaderHelper(), this, this);
  }

  @Nullable
  private ContentLight getSelectedContent(int position) {
    PagedList<ItemBase> contents = viewModel.getPagedList().getValue();
    if (contents != null && contents.size() > 0 && position >= 0 && position < contents.size()) {
      ItemBase item = contents.get(position);
      if (item instanceof ContentItem) {
        return ((ContentItem) item).content;
      }
    }
    return null;
  }

  @Nullable
  private Link getSelectedLink(int position, int subPosition) {
    PagedList<ItemBase> contents = viewModel.getPagedList().getValue();
    if (contents != null && contents.size() > 0 && position >= 0 && position < contents.size()) {
      ItemBase item = contents.get(position);
      if (item instanceof PictoLinksItem) {
        List<Link> links = ((PictoLinksItem) item).getLinks();
        if (links.size() > 0 && subPosition >= 0 && subPosition < links.size()) {
          return links.get(subPosition);
        }
      }
    }
    return null;
  }

  @Nullable
  private ListLinkItem getSelectedListLink(int position, int subPosition) {
    PagedList<ItemBase> contents = viewModel.getPagedList().getValue();
    if (contents != null && contents.size() > 0 && position >= 0 && position < contents.size()) {
      ItemBase item = contents.get(position);
      if (item instanceof ListLinkHeaderItem) {
        List<ListLinkItem> links = ((ListLinkHeaderItem) item).getLinks();
        if (links.size() > 0 && subPosition >= 0 && subPosition < links.size()) {
          return links.get(subPosition);
        }
      }
    }
    return null;
  }

  @Override
  public int getAvailableWidth() {
    float density = getResources().getDisplayMetrics().density;
    int widthInPixels;
    if (recyclerView != null && recyclerView.getMeasuredWidth() != 0) {
      widthInPixels = recyclerView.getMeasuredWidth();
    } else {
      // The fallback is used before the first layout pass, when the measured width is still 0, or
      // after onDestroyView has cleared recyclerView.
      Resources resources = Resources.getSystem();
      widthInPixels = resources.getDisplayMetrics().widthPixels;
    }
    return (int) (widthInPixels / density);
  }

  @Override
  public PagedListWithLoaderAdapterBase getAdapter() {
    return adapter;
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    this.viewModel = createViewModel();
    setTaboolaPage();
    checkIfUserShouldBeSentBack();

    if (getViewLifecycleOwner() != null) {
      this.viewModel.getPagedList().observe(getViewLifecycleOwner(), new Observer<PagedList<ItemBase>>() {
        @Override
        public void onChanged(@Nullable PagedList<ItemBase> contents) {
          if (contents != null) {
            // Each new PagedList gets the subclass callback before the adapter receives it.
            addPagedListCallback(contents);
            adapter.submitList(contents);
          }
        }
      });
      this.viewModel.getInitialLoadState().observe(getViewLifecycleOwner(), new InitialLoadStateObserver());
      this.viewModel.getFurtherLoadState().observe(getViewLifecycleOwner(), new FurtherLoadStateObserver());
    }

    // A hidden fragment skips the refresh here, and setUserVisibleHint(true) performs it once the
    // fragment is shown.
    if (getUserVisibleHint()) {
      refreshContents(false);
    }
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
    View root = super.onCreateView(inflater, container, savedInstanceState);
    if (root != null) {
      // A new adapter and list are built for each view and are dropped again in onDestroyView.
      adapter = createAdapter();
      recyclerView = root.findViewById(R.id.content_list_recyclerview);
      recyclerView.setAdapter(adapter);
      recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
      // Every scroll event checks whether the pending first-of-page row has become completely
      // visible.
      recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
          super.onScrolled(recyclerView, dx, dy);
          handleScrollChange();
        }
      });
    }
    // This user path is later read by getUserPath and passed along with content clicks.
    setUserPath(UserPath.LIST);
    return root;
  }

  /**
   * Example: the adapter binds the first item of page 2 at position 20, so the pending position
   * becomes 20. Once the last completely visible row reaches 20 or more, row 20 is checked again,
   * and if it is still a first-of-page ContentItem, tagPosition(20, its page number) records the
   * hit.
   */
  private void handleScrollChange() {
    if (viewModel != null
            && recyclerView != null
            && nextFirstContentOfPagePosition > 0
            && recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
      LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
      int lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition();
      if (lastVisibleItem >= nextFirstContentOfPagePosition) {
        PagedList<ItemBase> contents = viewModel.getPagedList().getValue();
        if (contents != null && contents.size() > 0
                && nextFirstContentOfPagePosition >= 0 && nextFirstContentOfPagePosition < contents.size()) {
          ItemBase item = contents.get(nextFirstContentOfPagePosition);
          if (item instanceof ContentItem && ((ContentItem) item).getIsFirstOfPage()) {
            viewModel.tagPosition(nextFirstContentOfPagePosition, ((ContentItem) item).getPageNumber());
          }
        }
        // The position is reset even when the row no longer matches, so a stale position is never
        // retried and only one position is ever pending.
        nextFirstContentOfPagePosition = 0;
      }
    }
  }

  @Override
  public void scrollFragmentToTop() {
    if (recyclerView != null) {
      recyclerView.smoothScrollToPosition(0);
    }
  }

  @Override
  public void onDestroyView() {
    // The view references are dropped here. The DFP helper is destroyed and nulled so that
    // getDfpAdLoaderHelper builds a fresh one, while the Taboola helper is only told the view is
    // gone and keeps its instance.
    adapter = null;
    recyclerView = null;
    if (taboolaLoaderHelper != null) {
      taboolaLoaderHelper.onDestroyView();
    }
    if (dfpAdLoaderHelper != null) {
      dfpAdLoaderHelper.onDestroy();
      dfpAdLoaderHelper = null;
    }
    super.onDestroyView();
  }

  @Override
  public void onConfigurationChanged(@NonNull Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    if (dfpAdLoaderHelper != null) {
      dfpAdLoaderHelper.onConfigurationChanged(newConfig);
    }
  }

  /**
   * The getter creates a DFP helper if none exists, so pausing after onDestroyView leaves a new
   * helper in place.
   */
  @Override
  public void onPause() {
    // DFP ads
    getDfpAdLoaderHelper().onPause();

    super.onPause();
  }

  @Override
  public void onResume() {
    // DFP ads
    getDfpAdLoaderHelper().onResume();

    super.onResume();
  }

  /**
   * Pull-to-refresh (and the retry of the no-network view): a refresh by user action.
   */
  @Override
  public void onRefresh() {
    refreshContents(true);
  }

  /**
   * Refresh list of contents of the view model
   * and, when a refresh has been done, refreshes the ad helpers and clears tagged positions
   *
   * @param isUserAction is refresh triggered by user action
   */
  private void refreshContents(boolean isUserAction) {
    // Clearing the tagged positions lets the first-of-page rows of the reloaded list be tagged
    // again.
    if (viewModel != null
        && viewModel.refreshContents(isUserAuthenticated(), isUserAction)) {
      // notify views that should be refreshed too
      getDfpAdLoaderHelper().onRefresh();
      getTaboolaLoaderHelper().onPageRefresh();
      viewModel.clearTaggedPositions();
    }
  }

  /**
   * Called with each new PagedList just before it is submitted to the adapter.
   */
  public abstract void addPagedListCallback(@NonNull PagedList<ItemBase> contents);

  public abstract void checkIfUserShouldBeSentBack();

  public abstract V createViewModel();

  public abstract void tagContentOpening(ContentLight content);

  @Override
  public void userHasClickedOnContent(int position) {
    if (viewModel != null && listener != null) {
      ContentLight content = getSelectedContent(position);
      if (content != null && viewModel.getPagedList().getValue() != null) {
        List<ContentLight> contents = new ArrayList<>();
        for (ItemBase item : viewModel.getPagedList().getValue()) {
          if (item instanceof ContentItem) {
            contents.add(((ContentItem) item).content);
          }
        }
        listener.userHasClickedOnContent(contents, contents.indexOf(content), getUserPath());

        // Analytics tagging :
        tagContentOpening(content);
        if (position == 0) {
          if (content.getFolder() != null) {
            viewModel.tagFolderHeaderContentOpening(content.getUrl(), content.getTitle());
          } else {
            viewModel.tagHeaderContentOpening(content.getUrl(), content.getTitle());
          }
        }
      }
    }
  }

  @Override
  public void userHasClickedOnFolderContent(int folderPosition, int index) {
    if (viewModel != null && listener != null) {
      ContentLight content = getSelectedContent(index);
      if (content != null
              && content.getFolder() != null
              && content.getFolder().getItems() != null) {
        ContentLight folderContent = content.getFolder().getItems().get(folderPosition);
        if (folderContent != null) {
          listener.userHasClickedOnContent(Collections.singletonList(folderContent), 0, getUserPath());
          viewModel.tagFolderContentOpening(folderPosition, folderContent.getUrl(), folderContent.getTitle());
        }
      }
    }
  }

  @Override
  public void userHasClickedOnFolderReadLater(int folderPosition, int index, boolean addToReadLater) {
    if (viewModel != null && listener != null) {
      ContentLight content = getSelectedContent(index);
      if (content != null
              && content.getFolder() != null
              && content.getFolder().getItems() != null) {
        ContentLight folderContent = content.getFolder().getItems().get(folderPosition);
        if (folderContent != null) {
          listener.userHasClickedOnReadLaterButton(folderContent);
          viewModel.tagClickOnFolderReadLaterButton(folderContent, addToReadLater);
        }
      }
    }
  }

  @Override
  public void userHasClickedOnFolderReadMore(int index) {
    if (viewModel != null && listener != null) {
      ContentLight content = getSelectedContent(index);
      if (content != null && content.getFolder() != null) {
        listener.userHasClickedOnFolderReadMore(content.getFolder().getReadMoreUrl());
        viewModel.tagFolderReadMore(content.getFolder().getReadMoreUrl());
      }
    }
  }

  @Override
  public void userHasClickedOnLink(int itemIndex, @Nullable Integer linkIndex) {
    if (viewModel != null && listener != null && linkIndex != null) {
      Link link = getSelectedLink(itemIndex, linkIndex);
      if (link != null) {
        listener.userHasClickedOnLink(link);
      }
    }
  }

  @Override
  public void userHasClickedOnListLink(int position, int index) {
    if (viewModel != null && listener != null) {
      ListLinkItem listLink = getSelectedListLink(index, position);
      if (listLink != null) {
        if (listLink.getEvent() != null) {
          listener.userHasClickedOnPortalListLink(listLink.getEvent().getKey());
        } else {
          listener.userHasClickedOnLink(listLink.getUrl(), listLink.getTitle());
        }
        viewModel.tagListLinkClicked(listLink);
      }
    }
  }

  @Override
  public void userHasClickedOnTaboolaContent(String url, boolean isOrganic) {
    if (listener != null) {
      listener.userHasClickedOnTaboolaContent(url, isOrganic);
    }
  }

  @Override
  public void userHasClickedOnGenericModule(String title, String buttonTitle, String buttonUrl, int moduleIndex) {
    if (listener != null) {
      viewModel.tagClickGenericModule(title, buttonTitle, buttonUrl, moduleIndex);
      listener.userHasClickedOnGenericModule(buttonUrl);
    }
  }

  @Override
  public void userHasClickedOnGoToLibra(@NonNull String libraUrlKey) {
    if (listener != null) {
      if (viewModel != null) {
        viewModel.tagLibraMemoriaOpening();
      }

      listener.userHasClickedOnGoToLibra(libraUrlKey);
    }
  }

  @Override
  public void userHasClickedOnReadLaterButton(int index, boolean readLater) {
    if (viewModel != null && listener != null) {
      ContentLight content = getSelectedContent(index);
      if (content != null) {
        listener.userHasClickedOnReadLaterButton(content);
        viewModel.tagClickOnReadLaterButton(content, readLater);
      }
    }
  }

  @Override
  public void firstContentOfPageHasBeenBound(int position) {
    if (viewModel != null && !viewModel.hasPositionBeenTagged(position)) {
      nextFirstContentOfPagePosition = position;
    }
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    if (isVisibleToUser && viewModel != null) {
      handleAnalyticsTag();
      refreshContents(false);
    }
  }

  /**
   * Tags the screen view when the fragment is visible to the user
   */
  @Override
  public void handleAnalyticsTag() {
    if (getUserVisibleHint() && viewModel != null) {
      viewModel.tagScreenView(1);
    }
  }

  /**
   * The helper is built lazily with the host activity and rebuilt after onDestroyView nulls it.
   */
  public DfpAdLoaderHelper getDfpAdLoaderHelper() {
    if (dfpAdLoaderHelper == null) {
      dfpAdLoaderHelper = new DfpAdLoaderHelper(getActivity());
    }
    return dfpAdLoaderHelper;
  }

  /**
   * The helper is built lazily with the context and is never nulled in this class.
   */
  public TaboolaLoaderHelper getTaboolaLoaderHelper() {
    if (taboolaLoaderHelper == null) {
      taboolaLoaderHelper = new TaboolaLoaderHelper(getContext());
    }
    return taboolaLoaderHelper;
  }

  /**
   * Without a page URL the Taboola page is left unset.
   */
  public void setTaboolaPage() {
    if (viewModel != null && viewModel.getPageUrl() != null) {
      TaboolaLoaderHelper taboolaLoaderHelper = getTaboolaLoaderHelper();
      taboolaLoaderHelper.setTaboolaPage(false, viewModel.getPageUrl());
    }
  }
}
