package com.e_i.presse.view.contentlist;

import androidx.annotation.Nullable;
import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;

import com.e_i.presse.core.AppExecutors;
import com.e_i.presse.businessmodel.editorial.content.ContentLightList;
import com.e_i.presse.businessmodel.editorial.layout.ScreenLayout;
import com.e_i.presse.core.repository.PageKeyedDataSourceBase;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.helpers.readlater.ReadLaterHelper;
import com.e_i.presse.helpers.user.UserCapabilitiesHelper;
import com.e_i.presse.repository.GlobalConfigurationRepository;
import com.e_i.presse.repository.ScreenLayoutRepository;
import com.e_i.presse.repository.content.ContentRepository;
import com.e_i.presse.repository.content.object.ItemBase;
import com.e_i.presse.repository.content.object.ListLinkItem;
import com.e_i.presse.view.PagedContentListViewModelBase;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged list view model that also keeps the analytics state for pages already tagged in the
 * current list.
 */
public abstract class ContentListFragmentViewModelBase extends PagedContentListViewModelBase {

  /**
   * Returned by getCacheDuration, and read as minutes.
   */
  private static final int CACHE_IN_MINUTES = 15;

  private final Function<Void, PageKeyedDataSourceBase.Factory<ItemBase, ContentLightList>> dateSourceCreationFunction;

  private final LiveData<ScreenLayout> selectedContentBlock;

  protected final UserCapabilitiesHelper userCapabilitiesHelper;

  protected final AppExecutors appExecutors;

  // Analytics :
  private final List<Integer> taggedFirstContentsOfPagePositions;

  private final ScreenLayoutRepository screenLayoutRepository;

  public ContentListFragmentViewModelBase(final ContentRepository contentRepository,
                                          final ScreenLayoutRepository screenLayoutRepository,
                                          final GlobalConfigurationRepository globalConfigurationRepository,
                                          AppExecutors appExecutors,
                                          ReadLaterHelper readLaterHelper,
                                          UserCapabilitiesHelper userCapabilitiesHelper,
                                          Function<Void, PageKeyedDataSourceBase.Factory<ItemBase, ContentLightList>> dateSourceCreationFunction) {
    super(contentRepository, dateSourceCreationFunction, appExecutors, readLaterHelper, globalConfigurationRepository);
    this.screenLayoutRepository = screenLayoutRepository;
    // Read once at construction, so observers all share this one LiveData.
    this.selectedContentBlock = screenLayoutRepository.getUserCustomPage();
    this.userCapabilitiesHelper = userCapabilitiesHelper;
    this.appExecutors = appExecutors;
    this.dateSourceCreationFunction = dateSourceCreationFunction;

    // Analytics
    this.taggedFirstContentsOfPagePositions = new ArrayList<>();
  }

  @Override
  public boolean refreshContents(boolean isUserAuthenticated, boolean isUserAction) {
    return super.refreshContents(isUserAuthenticated, isUserAction);
  }

  @Override
  public PageKeyedDataSourceBase.Factory<ItemBase, ContentLightList> createDataSource() {
    // The factory is built by the supplied function, which receives null as its only argument.
    return dateSourceCreationFunction.apply(null);
  }

  public abstract @Nullable String getPageUrl();

  @Override
  public abstract String getScreenUrl();

  @Override
  public Integer getCacheDuration() {
    return CACHE_IN_MINUTES;
  }

  public LiveData<ScreenLayout> getSelectedContentBlock() {
    return selectedContentBlock;
  }

  public void setSelectedScreenLayout(ScreenLayout layout) {
    screenLayoutRepository.setUserCustomPage(layout);
  }

  /**
   * Tag an analytics hit for folder content opened from list view
   *
   * @param contentIndex index of content in folder
   * @param contentUrl   url of opened content
   * @param contentTitle title of opened content
   */
  public void tagFolderContentOpening(int contentIndex, String contentUrl, String contentTitle) {
    // All folder and header tags are skipped when the screen URL is empty.
    String url = getScreenUrl();
    if (!StringUtils.isEmpty(url)) {
      AnalyticsHelper.ContentList.tagFolderContentOpening(contentIndex, contentUrl, contentTitle, url);
    }
  }

  /**
   * Tag an analytics hit for folder headers in list
   */
  public void tagFolderHeaderContentOpening(String contentUrl, String contentTitle) {
    String url = getScreenUrl();
    if (!StringUtils.isEmpty(url)) {
      AnalyticsHelper.ContentList.tagFolderHeaderContentOpening(contentUrl, contentTitle, url);
    }
  }

  /**
   * Tag an analytics hit for "read more" button of folder header in list
   *
   * @param readMoreUrl url of displayed folder
   */
  public void tagFolderReadMore(String readMoreUrl) {
    String url = getScreenUrl();
    if (!StringUtils.isEmpty(url)) {
      AnalyticsHelper.ContentList.tagFolderReadMore(readMoreUrl, url);
    }
  }

  /**
   * Tag an analytics hit for Libra Memoria opening
   */
  public abstract void tagLibraMemoriaOpening();

  /**
   * Tag an analytics hit for headers in list
   *
   * @param contentUrl   url of opened content
   * @param contentTitle title of opened content
   */
  public void tagHeaderContentOpening(String contentUrl, String contentTitle) {
    String url = getScreenUrl();
    if (!StringUtils.isEmpty(url)) {
      AnalyticsHelper.ContentList.tagHeaderContentOpening(contentUrl, contentTitle, url);
    }
  }

  /**
   * Tag an analytics hit for list link click
   *
   * @param listLink displayed list link
   */
  public void tagListLinkClicked(ListLinkItem listLink) {
    String url = getScreenUrl();
    if (listLink != null && !StringUtils.isEmpty(url)) {
      AnalyticsHelper.ContentList.tagListLinkClick(listLink, url, null);
    }
  }

  /**
   * Tag an analytics hit for position
   *
   * @param position   position of item
   * @param pageNumber page number of item
   */
  public void tagPosition(int position, int pageNumber) {
    // The screen view is tagged with the item's page number. The position is then recorded so the
    // fragment won't queue it again.
    tagScreenView(pageNumber);
    this.taggedFirstContentsOfPagePositions.add(position);
  }

  public boolean hasPositionBeenTagged(int position) {
    // Linear search, which is bounded by the number of pages tagged since the last refresh.
    return this.taggedFirstContentsOfPagePositions.contains(position);
  }

  public void clearTaggedPositions() {
    this.taggedFirstContentsOfPagePositions.clear();
  }

  @Override
  public void onCleared() {
    super.onCleared();
  }
}
