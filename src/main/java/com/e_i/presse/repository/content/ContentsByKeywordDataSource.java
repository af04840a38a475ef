/*
 * Lists the contents for one keyword. It adds a Libra Memoria module when the keyword's section
 * allows it and turns ads off for some section kinds. Before the base conversion runs, each page
 * posts its title and editorial event key to LiveData and loads the matching editorial event. On
 * the first page it prepends either an event menu or, when includeListLinks is set, a header of
 * list links, never both. Page requests are tagged for scroll analytics and then sent to the
 * repository by keyword.
 */
package com.e_i.presse.repository.content;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import com.e_i.presse.core.AppExecutors;
import com.e_i.presse.businessmodel.editorial.EditorialEvent;
import com.e_i.presse.businessmodel.editorial.ListLink;
import com.e_i.presse.businessmodel.editorial.content.ContentLightList;
import com.e_i.presse.core.repository.PageKeyedDataSourceBase;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.helpers.dfpads.AdSpacing;
import com.e_i.presse.helpers.libramemoria.LibraMemoriaHelper;
import com.e_i.presse.repository.EditorialEventRepository;
import com.e_i.presse.repository.content.object.ItemBase;
import com.e_i.presse.repository.content.object.LibraMemoriaItem;
import com.e_i.presse.repository.content.object.ListLinkHeaderItem;
import com.e_i.presse.repository.content.object.ListLinkItem;
import com.e_i.presse.repository.portal.items.MenuItem;
import com.e_i.presse.utils.ContentUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Data source used for list of content by keyword
 */
public class ContentsByKeywordDataSource extends ContentsBaseDataSource<ContentLightList> {
    private final String keyword;
    private final String candidatesKeyword;
    private final boolean includeFolder;
    private final boolean includeListLinks;
    private final EditorialEventRepository eventRepository;
    private final MediatorLiveData<String> listTitleLiveData;
    /**
     * Event found for the most recent page that had an event key. A page without a key leaves it
     * as it was, and only the first page reads it.
     */
    private EditorialEvent editorialEvent;
    /**
     * Gets an empty string when a page has no event key, so observers always receive a value for
     * every page.
     */
    private final MediatorLiveData<String> editorialEventKeyLiveData;

    @Override
    public String getUrlForAdTargeting() {
        return this.keyword;
    }

    /**
     * Adds the item only when the helper returns a non-empty base URL for the keyword's edition;
     * otherwise nothing is added, though the base class still counts the slot.
     */
    @Override
    public void addLibraModule(List<ItemBase> itemList) {
        // get base url for current keyword's section
        String libraUrl = LibraMemoriaHelper.INSTANCE.getEditionBaseUrl(keyword);

        if(!StringUtils.isEmpty(libraUrl)) {
            itemList.add(new LibraMemoriaItem(libraUrl));
        }
    }

    /**
     * With a non-empty keyword, ads are off when ContentUtils.isBrandContentEventOrExpertStatement
     * holds for the section taken from the keyword as a relative URL. An empty or null keyword
     * leaves ads on.
     */
    @Override
    public boolean shouldAdsBeDisplayed() {
        if(!StringUtils.isEmpty(keyword)) {
            return !ContentUtils.isBrandContentEventOrExpertStatement(ContentUtils.getSectionFromRelativeUrl(keyword));
        }
        return true;
    }

    /**
     * Delegates to the Libra helper's placement rule for this keyword; the global ApplicationData
     * switch is checked separately by the base class.
     */
    @Override
    public boolean shouldLibraModuleBeDisplayed() {
        return LibraMemoriaHelper.INSTANCE.shouldLibraBePlaced(keyword);
    }

    public LiveData<String> getTitleLiveData() {
        return listTitleLiveData;
    }

    public LiveData<String> getEventKeyLiveData() {
        return editorialEventKeyLiveData;
    }

    private ContentsByKeywordDataSource(String keyword, boolean isUserAuthenticated, boolean shouldDfpAdsBePlaced, boolean shouldTaboolaAdsBePlaced, boolean includeFolder, boolean includeListLinks, String candidatesKeyword, AdSpacing adSpacing, ContentRepository repository, EditorialEventRepository eventRepository, AppExecutors appExecutors) {
        super(isUserAuthenticated, shouldDfpAdsBePlaced, shouldTaboolaAdsBePlaced, adSpacing, repository, appExecutors);
        this.eventRepository = eventRepository;
        this.keyword = keyword;
        this.includeFolder = includeFolder;
        this.includeListLinks = includeListLinks;
        this.candidatesKeyword = candidatesKeyword;
        listTitleLiveData = new MediatorLiveData<>();
        editorialEventKeyLiveData = new MediatorLiveData<>();
    }

    /**
     * The title and event key are posted for every page, not just the first, and the event must be
     * looked up before the first-page menu check below reads the field.
     */
    @Override
    public List<ItemBase> convertSpecificData(@NonNull ContentLightList page, boolean isFirstPage) {
        if(listTitleLiveData != null) {
            listTitleLiveData.postValue(page.getTitle());
            if(editorialEventKeyLiveData != null) {
                if(!StringUtils.isEmpty(page.getEditorialEventKey())) {
                    editorialEventKeyLiveData.postValue(page.getEditorialEventKey());
                    // The same key is both posted and used to fetch the event from the event
                    // repository.
                    editorialEvent = eventRepository.getEditorialEventsValueByKey(page.getEditorialEventKey());
                } else {
                    editorialEventKeyLiveData.postValue("");
                }

            }
        }
        // Prefixed items are inserted at index 0 after the base conversion, so they end up ahead
        // of any ad, module or content on the first page.
        List<ItemBase> itemList = super.convertSpecificData(page, isFirstPage);
        // If we have an EditorialEvent with a menu and isFirstPage, add menu to list

        if(isFirstPage) {
            // A menu is shown only if the event has one and its start date is strictly before now;
            // a null start date hides it.
            if(
                    editorialEvent != null
                            && editorialEvent.getMenu() != null
                            && editorialEvent.getMenuStartDate() != null
                            && editorialEvent.getMenuStartDate().before(new Date())
            ) {
                // Returning here skips the list-link header, so a visible menu and list links
                // never appear together.
                itemList.add(0, new MenuItem(editorialEvent.getKey(), editorialEvent.getMenu()));
                return itemList;
            }
        }
        // Links are shown only on the first page, only when the factory asked for them and only
        // when the page has at least one.
        if(includeListLinks && isFirstPage && page.getLinks() != null && !page.getLinks().isEmpty()) {
            List<ListLinkItem> linkItems = new ArrayList<>();
            for (ListLink listLink:
                    page.getLinks()) {
                EditorialEvent editoEvent;
                // A link without an event key is converted with a null event, and no lookup is
                // made.
                if(listLink.getEventKey() != null) {
                    editoEvent = eventRepository.getEditorialEventsValueByKey(listLink.getEventKey());
                } else {
                    editoEvent = null;
                }
                linkItems.add(ListLinkItem.Companion.convert(listLink, editoEvent));
            }
            // All links go into one header item at the top of the list.
            itemList.add(0, new ListLinkHeaderItem(linkItems));
        }

        return itemList;
    }

    public static class Factory extends ContentsBaseDataSource.Factory {
        private final String keyword;
        private final String candidatesKeyword;
        private final boolean includeFolder;
        private final boolean includeListLinks;
        private final EditorialEventRepository eventRepository;

        public Factory(String keyword, boolean isUserAuthenticated, boolean shouldDfpAdsBePlaced, boolean shouldTaboolaAdsBePlaced, boolean includeFolder, boolean includeListLinks, String candidatesKeyword, AdSpacing adSpacing, ContentRepository repository, EditorialEventRepository eventRepository, AppExecutors appExecutors) {
            super(isUserAuthenticated, shouldDfpAdsBePlaced, shouldTaboolaAdsBePlaced, adSpacing, repository, appExecutors);
            this.eventRepository = eventRepository;
            this.keyword = keyword;
            this.includeFolder = includeFolder;
            this.includeListLinks = includeListLinks;
            this.candidatesKeyword = candidatesKeyword;
        }
        /**
         * Same as the full constructor, with a null candidates keyword.
         */
        public Factory(String keyword, boolean isUserAuthenticated, boolean shouldDfpAdsBePlaced, boolean shouldTaboolaAdsBePlaced, boolean includeFolder, boolean includeListLinks, AdSpacing adSpacing, ContentRepository repository, EditorialEventRepository eventRepository, AppExecutors appExecutors) {
            this(keyword, isUserAuthenticated, shouldDfpAdsBePlaced, shouldTaboolaAdsBePlaced, includeFolder, includeListLinks, null, adSpacing, repository, eventRepository, appExecutors);
        }

        @Override
        public PageKeyedDataSourceBase<ItemBase, ContentLightList> createDataSource() {
            return new ContentsByKeywordDataSource(keyword, isUserAuthenticated, shouldDfpAdsBePlaced, shouldTaboolaAdsBePlaced, includeFolder, includeListLinks, candidatesKeyword, adSpacing, repository, eventRepository, appExecutors);
        }
    }

    /**
     * Each request records the scroll level (keyword and page number) in analytics before it asks
     * the repository; the false argument is passed as is.
     */
    @Override
    public LiveData<ResourceBase<ContentLightList>> getPage(int page, int pageSize) {
        AnalyticsHelper.ContentList.tagScrollLevel(keyword, page);
        return repository.getPagedContentsByKeyword(keyword, false, includeFolder, page, pageSize);
    }
}
