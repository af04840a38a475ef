/*
 * Lists the contents of one type, optionally narrowed by keyword and folder inclusion. It uses the
 * keyword-based ad rule and no Libra module. After the shared conversion, the first page gets a
 * header of list links whenever the page has links, with no factory flag to turn it off and no
 * event menu. Pages are fetched from the repository by type filter, keyword and folder flag.
 */
package com.e_i.presse.repository.content;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import com.e_i.presse.core.AppExecutors;
import com.e_i.presse.businessmodel.editorial.EditorialEvent;
import com.e_i.presse.businessmodel.editorial.ListLink;
import com.e_i.presse.businessmodel.editorial.content.ContentLightList;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.helpers.dfpads.AdSpacing;
import com.e_i.presse.repository.EditorialEventRepository;
import com.e_i.presse.repository.content.object.ItemBase;
import com.e_i.presse.repository.content.object.ListLinkHeaderItem;
import com.e_i.presse.repository.content.object.ListLinkItem;
import com.e_i.presse.utils.ContentUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Data source used for a list of contents filtered by type.
 */
public class ContentsByTypeDataSource extends ContentsBaseDataSource<ContentLightList> {
    private final String typeFilter;
    private final String keyword;
    private final boolean includeFolder;
    private final EditorialEventRepository eventRepository;

    /**
     * The keyword, which may be null or empty, is the URL used for DFP ad targeting.
     */
    @Override
    public String getUrlForAdTargeting() {
        return keyword;
    }

    /**
     * Left empty, since the Libra module is turned off for this source.
     */
    @Override
    public void addLibraModule(List<ItemBase> itemList) {

    }

    @Override
    public boolean shouldLibraModuleBeDisplayed() {
        return false;
    }

    /**
     * Same rule as the keyword source: with a non-empty keyword, ads are off for sections that
     * match ContentUtils.isBrandContentEventOrExpertStatement; with no keyword, ads stay on.
     */
    @Override
    public boolean shouldAdsBeDisplayed() {
        if(!StringUtils.isEmpty(keyword)) {
            return !ContentUtils.isBrandContentEventOrExpertStatement(ContentUtils.getSectionFromRelativeUrl(keyword));
        }
        return true;
    }

    private ContentsByTypeDataSource(String typeFilter, String keyword, boolean includeFolder, boolean isUserAuthenticated, boolean shouldDfpAdsBePlaced, boolean shouldTaboolaAdsBePlaced, AdSpacing adSpacing, ContentRepository repository, EditorialEventRepository eventRepository, AppExecutors appExecutors) {
        super(isUserAuthenticated, shouldDfpAdsBePlaced, shouldTaboolaAdsBePlaced, adSpacing, repository, appExecutors);
        this.eventRepository = eventRepository;
        this.typeFilter = typeFilter;
        this.keyword = keyword;
        this.includeFolder = includeFolder;
    }

    /**
     * Runs the base conversion first and then puts any link header at index 0, ahead of everything
     * else on the first page.
     */
    @Override
    public List<ItemBase> convertSpecificData(@NonNull ContentLightList page, boolean isFirstPage) {
        List<ItemBase> itemList = super.convertSpecificData(page, isFirstPage);
        // Unlike the keyword source, links are added whenever the first page has any.
        if(isFirstPage && page.getLinks() != null && !page.getLinks().isEmpty()) {
            List<ListLinkItem> linkItems = new ArrayList<>();
            for (ListLink listLink:
                 page.getLinks()) {
                EditorialEvent editoEvent;
                // A link is matched to its editorial event only when it has an event key;
                // otherwise it is converted with a null event.
                if(listLink.getEventKey() != null) {
                    editoEvent = eventRepository.getEditorialEventsValueByKey(listLink.getEventKey());
                } else {
                    editoEvent = null;
                }
                linkItems.add(ListLinkItem.Companion.convert(listLink, editoEvent));
            }
            itemList.add(0, new ListLinkHeaderItem(linkItems));
        }
        return itemList;
    }

    public static class Factory extends ContentsBaseDataSource.Factory {
        private final String typeFilter;
        private final String keyword;
        private final boolean includeFolder;
        private final EditorialEventRepository eventRepository;

        public Factory(String typeFilter, String keyword, boolean includeFolder, boolean isUserAuthenticated, boolean shouldDfpAdsBePlaced, boolean shouldTaboolaAdsBePlaced, AdSpacing adSpacing, ContentRepository repository, EditorialEventRepository eventRepository, AppExecutors appExecutors) {
            super(isUserAuthenticated, shouldDfpAdsBePlaced, shouldTaboolaAdsBePlaced, adSpacing, repository, appExecutors);
            this.eventRepository = eventRepository;
            this.typeFilter = typeFilter;
            this.keyword = keyword;
            this.includeFolder = includeFolder;
        }

        /**
         * Each call builds a new data source from the stored settings.
         */
        @Override
        public ContentsBaseDataSource createDataSource() {
            return new ContentsByTypeDataSource(typeFilter, keyword, includeFolder, isUserAuthenticated, shouldDfpAdsBePlaced, shouldTaboolaAdsBePlaced, adSpacing, repository, eventRepository, appExecutors);
        }
    }

    /**
     * The type filter, keyword and includeFolder flag go with the page number and size to the
     * repository.
     */
    @Override
    public LiveData<ResourceBase<ContentLightList>> getPage(int page, int pageSize) {
        return repository.getPagedContentsByType(typeFilter, keyword, includeFolder, page, pageSize);
    }
}
