/*
 * Lists search results for a query string, with no ads and no Libra module, so the shared
 * conversion only adds content items and the bloc auto-redac item. Pages are fetched from the
 * repository by search string.
 */
package com.e_i.presse.repository.content;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import com.e_i.presse.core.AppExecutors;
import com.e_i.presse.businessmodel.editorial.content.ContentLightList;
import com.e_i.presse.core.repository.PageKeyedDataSourceBase;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.helpers.dfpads.AdSpacing;
import com.e_i.presse.repository.content.object.ItemBase;

import java.util.List;

/**
 * Data source used for list of content search results
 */
public class ContentsBySearchDataSource extends ContentsBaseDataSource<ContentLightList> {
    private final String searchString;

    @Override
    public String getUrlForAdTargeting() {
        // An empty target, since ads are never shown for this source.
        return "";
    }

    /**
     * Left empty, since shouldLibraModuleBeDisplayed always returns false and the base class never
     * calls it.
     */
    @Override
    public void addLibraModule(List<ItemBase> itemList) {

    }

    /**
     * Always false, so ads stay off even when the factory passes ad flags and an AdSpacing.
     */
    @Override
    public boolean shouldAdsBeDisplayed() {
        return false;
    }

    @Override
    public boolean shouldLibraModuleBeDisplayed() {
        return false;
    }

    private ContentsBySearchDataSource(String searchString, boolean isUserAuthenticated, boolean shouldDfpAdsBePlaced, boolean shouldTaboolaAdsBePlaced, AdSpacing adSpacing, ContentRepository repository, AppExecutors appExecutors) {
        super(isUserAuthenticated, shouldDfpAdsBePlaced, shouldTaboolaAdsBePlaced, adSpacing, repository, appExecutors);
        this.searchString = searchString;
    }

    public static class Factory extends ContentsBaseDataSource.Factory {
        private final String searchString;

        /**
         * Short form with both ad flags false and a null AdSpacing, which the base class checks
         * before placing ads.
         */
        public Factory(String searchString, boolean isUserAuthenticated, ContentRepository repository, AppExecutors appExecutors) {
            this(searchString, isUserAuthenticated, false, false, null, repository, appExecutors);
        }

        public Factory(String searchString, boolean isUserAuthenticated, boolean shouldDfpAdsBePlaced, boolean shouldTaboolaAdsBePlaced, AdSpacing adSpacing, ContentRepository repository, AppExecutors appExecutors) {
            super(isUserAuthenticated, shouldDfpAdsBePlaced, shouldTaboolaAdsBePlaced, adSpacing, repository, appExecutors);
            this.searchString = searchString;
        }

        @NonNull
        @Override
        public PageKeyedDataSourceBase<ItemBase, ContentLightList> createDataSource() {
            return new ContentsBySearchDataSource(searchString, isUserAuthenticated, shouldDfpAdsBePlaced, shouldTaboolaAdsBePlaced, adSpacing, repository, appExecutors);
        }
    }

    /**
     * Sends the search string with the page number and size straight to the repository, with no
     * analytics tag.
     */
    @Override
    public LiveData<ResourceBase<ContentLightList>> getPage(int page, int pageSize) {
        return repository.getPagedContentsBySearch(searchString, page, pageSize);
    }
}
