/*
 * Turns each fetched page of light contents into the display items of one long paged list, mixing
 * ads, a bloc auto-redac item and a Libra Memoria module in among the content items. The fields
 * globalIndex, contentItemCount and wasLibraModuleAdded carry over from one page to the next, so a
 * position is counted across the whole list and not inside a single page. invalidate() sets them
 * back before the base class invalidates. Subclasses supply the page request, the ad targeting
 * URL, the ad and Libra rules and the Libra item itself, and each Factory builds a new data source
 * with the stored settings.
 */
package com.e_i.presse.repository.content;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.e_i.presse.core.AppExecutors;
import com.e_i.presse.ApplicationData;
import com.e_i.presse.businessmodel.editorial.AnalyticsDimensions;
import com.e_i.presse.businessmodel.editorial.PianoAnalyticProperties;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.businessmodel.editorial.content.ContentLightList;
import com.e_i.presse.core.repository.PageKeyedDataSourceBase;
import com.e_i.presse.helpers.dfpads.AdSpacing;
import com.e_i.presse.helpers.dfpads.DfpAdLoaderHelper;
import com.e_i.presse.helpers.libramemoria.LibraMemoriaHelper;
import com.e_i.presse.repository.content.object.BlocAutoRedacItem;
import com.e_i.presse.repository.content.object.ContentItem;
import com.e_i.presse.repository.content.object.DfpAdItem;
import com.e_i.presse.repository.content.object.ItemBase;
import com.e_i.presse.repository.content.object.TaboolaAdItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Base data source for paged lists of contents
 */
public abstract class ContentsBaseDataSource<T extends ContentLightList>
        extends PageKeyedDataSourceBase<ItemBase, T> {
    /**
     * Per-source switches for the two ad kinds; ApplicationData.isTaboolaEnabled() must also be
     * true before a Taboola ad is placed.
     */
    private final boolean shouldDfpAdsBePlaced;
    private final boolean shouldTaboolaAdsBePlaced;
    final private AdSpacing adSpacing;
    private final MutableLiveData<AnalyticsDimensions> dimensions;
    private final MutableLiveData<PianoAnalyticProperties> pianoAnalyticProperties;
    /**
     * Fixed list position, on the same 1-based scale as globalIndex, where the bloc auto-redac
     * item goes on a non-empty page; it is placed only if globalIndex equals it exactly.
     */
    private final int BLOC_AUTO_REDAC_POSITION = 13;
    /**
     * Number of content items emitted so far, ads and modules left out; it drives the
     * first-of-page marker.
     */
    private int contentItemCount = 0;
    /**
     * 1-based position of the next item in the whole list, pages joined; every inserted item of
     * any kind raises it by one.
     */
    protected int globalIndex = 1;
    /**
     * Running ad counts passed on as ad numbers, so each inserted ad gets the next number.
     */
    private int taboolaAdNumber = 0;
    private int dfpAdNumber = 0;

    /**
     * Makes sure the Libra module is added at most once per load when the counter has gone past
     * its position without landing on it.
     */
    private boolean wasLibraModuleAdded = false;
    protected final ContentRepository repository;

    public abstract String getUrlForAdTargeting();

    public abstract void addLibraModule(List<ItemBase> itemList);

    public abstract boolean shouldLibraModuleBeDisplayed();

    public LiveData<AnalyticsDimensions> getDimensions() {
        return dimensions;
    }

    public LiveData<PianoAnalyticProperties> getPianoAnalyticProperties() {
        return pianoAnalyticProperties;
    }

    public ContentsBaseDataSource(boolean isUserAuthenticated, boolean shouldDfpAdsBePlaced, boolean shouldTaboolaAdsBePlaced, AdSpacing adSpacing,
                                     ContentRepository repository, AppExecutors appExecutors) {
        super(isUserAuthenticated, appExecutors);
        this.shouldDfpAdsBePlaced = shouldDfpAdsBePlaced;
        this.shouldTaboolaAdsBePlaced = shouldTaboolaAdsBePlaced;
        this.adSpacing = adSpacing;
        this.repository = repository;
        dimensions = new MutableLiveData<>();
        pianoAnalyticProperties = new MutableLiveData<>();
    }

    public abstract boolean shouldAdsBeDisplayed();

    /**
     * Checks DFP first and then Taboola, each against the current globalIndex, so the Taboola
     * check sees the index already raised by a DFP ad, and two ads can follow each other at one
     * step.
     */
    public void checkIfAdShouldBeAddedAndHandlePlacement(@NonNull ContentLightList page, List<ItemBase> listToAddAds) {
        // Add a Dfp ad if Dfp ads are enabled and if ad position in list matches repeat
        if(this.shouldDfpAdsBePlaced && adSpacing.mustInsertDfpAd(globalIndex)) {
            // Targeting comes from the subclass URL, the running DFP number and the page's own
            // targeting.
            listToAddAds.add(new DfpAdItem(DfpAdLoaderHelper.getAdTargetingForPositionInList(getUrlForAdTargeting(), dfpAdNumber, page.getTargeting())));
            dfpAdNumber++;
            globalIndex++;
        }

        // Add a Taboola ad if Taboola ads are enabled and if ad position in list matches repeat
        if(ApplicationData.isTaboolaEnabled() && this.shouldTaboolaAdsBePlaced && adSpacing.mustInsertTaboolAd(globalIndex)) {
            // Taboola items get the running Taboola number and a false flag.
            listToAddAds.add(new TaboolaAdItem(taboolaAdNumber, false));
            taboolaAdNumber++;
            globalIndex++;
        }
    }

    public ContentItem getContentItem(ContentLight content) {
        return new ContentItem(content);
    }

    /**
     * Fixed maximum of 10 pages reported to the paging base class.
     */
    @Override
    public Integer getMaxPage() {
        return 10;
    }

    /**
     * Resets the list counters and the Libra flag so a new load starts at position 1; the ad
     * numbers are not reset here.
     */
    @Override
    public void invalidate() {
        contentItemCount = 0;
        globalIndex = 1;
        wasLibraModuleAdded = false;
        super.invalidate();
    }

    /**
     * On the first page it posts the page's analytics dimensions and Piano properties. An empty
     * page yields at most the bloc auto-redac item. For each content it may add, in order, ads,
     * the bloc item, the Libra module with a following ad, and then the content item itself.
     */
    @Override
    public List<ItemBase> convertSpecificData(@NonNull T page, boolean isFirstPage) {
        if (isFirstPage) {
            dimensions.postValue(page.getAnalyticsDimensions());
            pianoAnalyticProperties.postValue(page.getPianoAnalyticProperties());
        }
        List<ItemBase> itemList = new ArrayList<>();
        if(page.isEmpty()) {
            // if blocAutoRedac exists, add it to list
            if(page.getBlocsAutoRedac() != null && !page.getBlocsAutoRedac().isEmpty()) {
                itemList.add(new BlocAutoRedacItem(page.getBlocsAutoRedac()));
            }
            return itemList;
        }
        for(int i = 0 ; i < page.size() ; i++) {
            // if ads should be displayed, add them where the ad position in list matches repeat
            if(this.adSpacing != null && shouldAdsBeDisplayed()) {
                // Ads are checked before each content item, so an ad position counted by
                // globalIndex comes ahead of the content at that place.
                checkIfAdShouldBeAddedAndHandlePlacement(page, itemList);
            }
            // if blocAutoRedac exists and if it's the right position in list, we add the bloc item
            if(globalIndex == this.BLOC_AUTO_REDAC_POSITION
                    && page.getBlocsAutoRedac() != null
                    && !page.getBlocsAutoRedac().isEmpty()) {
                // Example: with no ads, items 1 to 12 are contents, globalIndex reaches 13 at the
                // thirteenth content, and the bloc goes in before it.
                itemList.add(new BlocAutoRedacItem(page.getBlocsAutoRedac()));
                globalIndex++;
            }
            // The >= branch covers a jump past the position: if globalIndex is P-1 and both a DFP
            // and a Taboola ad go in, it becomes P+1 and the equality test fails, yet the module
            // is still added once.
            if(ApplicationData.shouldLibraBeDisplayed()
                && shouldLibraModuleBeDisplayed()
                    && (globalIndex == LibraMemoriaHelper.INSTANCE.getMODULE_POSITION_ON_CONTENT_LIST()
                    || (!wasLibraModuleAdded
                && globalIndex >= LibraMemoriaHelper.INSTANCE.getMODULE_POSITION_ON_CONTENT_LIST()))) {
                // globalIndex rises and the flag is set even if the subclass adds no item, for
                // example when its URL is empty.
                addLibraModule(itemList);
                globalIndex++;
                wasLibraModuleAdded = true;

                // check if module should be followed by an ad

                if(this.adSpacing != null && shouldAdsBeDisplayed()) {
                    checkIfAdShouldBeAddedAndHandlePlacement(page, itemList);
                }
            }
            ContentItem contentItem = getContentItem(page.get(i));
            // Marks the first content of each logical page. With 20 contents per page,
            // contentItemCount 0 gives 1 and 20 gives 2, whatever the fetched page size.
            if(contentItemCount % ApplicationData.getNumberOfContentsPerPage() == 0) {
                contentItem.setIsFirstOfPage((contentItemCount / ApplicationData.getNumberOfContentsPerPage())+ 1);
            }
            itemList.add(contentItem);
            contentItemCount++;
            globalIndex++;
        }
        return itemList;
    }

    /**
     * Holds the shared settings that each subclass factory passes to the new data source it
     * creates in createDataSource.
     */
    abstract public static class Factory<T extends ContentLightList> extends PageKeyedDataSourceBase.Factory<ItemBase, T> {
        final boolean shouldDfpAdsBePlaced;
        final boolean shouldTaboolaAdsBePlaced;
        final AdSpacing adSpacing;

        final protected AppExecutors appExecutors;
        protected final ContentRepository repository;

        public Factory(boolean isUserAuthenticated, boolean shouldDfpAdsBePlaced, boolean shouldTaboolaAdsBePlaced, AdSpacing adSpacing, ContentRepository repository, AppExecutors appExecutors) {
            super(isUserAuthenticated, appExecutors);
            this.shouldDfpAdsBePlaced = shouldDfpAdsBePlaced;
            this.shouldTaboolaAdsBePlaced = shouldTaboolaAdsBePlaced;
            this.adSpacing = adSpacing;
            this.repository = repository;
            this.appExecutors = appExecutors;
        }
    }
}
