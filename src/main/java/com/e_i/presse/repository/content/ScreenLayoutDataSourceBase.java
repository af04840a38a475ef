/*
 * Turns a screen layout's keyword blocks into a paged, flat list of display items with ads placed
 * among them. getPage picks the next keyword blocks after the last loaded one, up to the page
 * size, and asks the content repository for their contents. convertSpecificData then builds
 * header, body, footer and extra items for each returned block through abstract hooks, and inserts
 * DFP and Taboola ads between content items. Footer and Digiteka items carry their block layout,
 * which getKeyFromValue returns as the paging key. Block, ad and position counters are instance
 * fields, so numbering and ad spacing carry on across pages of one data source.
 */
package com.e_i.presse.repository.content;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import com.e_i.presse.ApplicationData;
import com.e_i.presse.businessmodel.DfpTargeting;
import com.e_i.presse.businessmodel.editorial.AnalyticsDimensions;
import com.e_i.presse.businessmodel.editorial.ListLink;
import com.e_i.presse.businessmodel.editorial.PianoAnalyticProperties;
import com.e_i.presse.businessmodel.editorial.content.blocautoredac.BlocAutoRedacContent;
import com.e_i.presse.businessmodel.editorial.layout.BlockLayoutBase;
import com.e_i.presse.businessmodel.editorial.layout.KeywordBlock;
import com.e_i.presse.businessmodel.editorial.layout.KeywordBlockLayout;
import com.e_i.presse.businessmodel.editorial.layout.KeywordBlockList;
import com.e_i.presse.businessmodel.editorial.layout.ScreenLayout;
import com.e_i.presse.businessmodel.navigation.Link;
import com.e_i.presse.core.AppExecutors;
import com.e_i.presse.core.repository.ItemKeyedDataSourceBase;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.helpers.dfpads.AdSpacing;
import com.e_i.presse.repository.EditorialEventRepository;
import com.e_i.presse.repository.content.object.BlockFooterItem;
import com.e_i.presse.repository.content.object.BlockHeaderItem;
import com.e_i.presse.repository.content.object.DigitekaHeaderItem;
import com.e_i.presse.repository.content.object.DigitekaItem;
import com.e_i.presse.repository.content.object.ItemBase;
import com.e_i.presse.repository.content.object.ListLinkHeaderItem;
import com.e_i.presse.repository.portal.items.MoreLinkItem;
import com.e_i.presse.repository.portal.items.PictoLinksItem;
import com.e_i.presse.repository.portal.items.TitleItem;
import com.e_i.presse.utils.ContentUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class ScreenLayoutDataSourceBase extends ItemKeyedDataSourceBase<KeywordBlockLayout, ItemBase, KeywordBlockList> {

    private final ScreenLayout page;
    private final boolean shouldRequestEvent;
    private final boolean shouldAdsBePlaced;
    private final boolean shouldDfpAdsBePlaced;
    private final boolean shouldTaboolaAdsBePlaced;
    private final ContentRepository repository;
    /**
     * Running count of blocks converted across all pages, passed to the hooks and incremented once
     * per block.
     */
    private int indexOfBlock = 0;
    /**
     * Position counter handed to AdSpacing. It starts at 1 and grows by one for the first item of
     * each converted page, for each slot where an ad may go, and for each ad inserted.
     */
    private int globalIndex = 1;
    /**
     * Counts of Taboola and DFP ads inserted so far, passed to the add hooks and raised after each
     * insertion.
     */
    private int taboolaAdNumber = 0;
    private int dfpAdNumber = 0;
    private final AdSpacing adSpacing;
    /**
     * Forwarded to the repository on every page request.
     */
    protected boolean shouldGenericModuleBePlaced = true;
    protected final EditorialEventRepository eventRepository;
    /**
     * Set only from the first page's data and exposed read-only through getDimensions and
     * getPianoAnalyticProperties.
     */
    private final MutableLiveData<AnalyticsDimensions> analyticsDimensions;
    private final MutableLiveData<PianoAnalyticProperties> pianoAnalyticProperties;

    public ScreenLayoutDataSourceBase(
            ScreenLayout page,
            ContentRepository repository,
            EditorialEventRepository eventRepository,
            AdSpacing adSpacing,
            boolean isUserAuthenticated,
            boolean shouldRequestEvent,
            boolean shouldAdsBePlaced,
            boolean shouldDfpAdsBePlaced,
            boolean shouldTaboolaAdsBePlaced,
            AppExecutors executors) {
        super(isUserAuthenticated, executors);
        this.page = page;
        this.shouldRequestEvent = shouldRequestEvent;
        this.shouldAdsBePlaced = shouldAdsBePlaced;
        this.adSpacing = adSpacing;
        this.repository = repository;
        this.eventRepository = eventRepository;
        this.shouldDfpAdsBePlaced = shouldDfpAdsBePlaced;
        this.shouldTaboolaAdsBePlaced = shouldTaboolaAdsBePlaced;
        this.analyticsDimensions = new MutableLiveData<>();
        // A MediatorLiveData with no sources, used here only through postValue.
        this.pianoAnalyticProperties = new MediatorLiveData<>();
    }

    /**
     * Builds a new list with ads placed before eligible items. Example with header H, items A and
     * B, footer F: H is item 0 and raises globalIndex from 1 to 2; A follows a header, so it is
     * not eligible; B is eligible, so AdSpacing is asked about index 2, any ads are added, then B,
     * and the counter rises again; F is the last item, so it is skipped.
     */
    private List<ItemBase> addAdsToContents(
            List<ItemBase> initialList,
            DfpTargeting dfpTargeting) {
        List<ItemBase> finalList = new ArrayList<>();

        for (int j = 0; j < initialList.size(); j++) {
            boolean shouldAdBePlaced = false;
            // Ads go only between content items, never right after a header or right before a footer
            if (adSpacing != null && j > 0 && j < initialList.size() - 1 &&
                    !(initialList.get(j - 1) instanceof BlockHeaderItem) &&
                    !(initialList.get(j - 1) instanceof TitleItem) &&
                    !(initialList.get(j - 1) instanceof ListLinkHeaderItem) &&
                    !(initialList.get(j - 1) instanceof PictoLinksItem) &&
                    !(initialList.get(j) instanceof BlockFooterItem) &&
                    !(initialList.get(j) instanceof MoreLinkItem) &&
                    !(initialList.get(j - 1) instanceof DigitekaHeaderItem) &&
                    !(initialList.get(j - 1) instanceof DigitekaItem)){
                // The slot counts as eligible even when AdSpacing declines both ad kinds, so
                // globalIndex still advances after the item.
                shouldAdBePlaced = true;
                // The DFP check runs first; if it inserts an ad, the Taboola check sees the raised
                // index.
                if (shouldDfpAdsBePlaced && adSpacing.mustInsertDfpAd(globalIndex)) {
                    addDfpItem(finalList, dfpAdNumber, dfpTargeting);
                    dfpAdNumber += 1;
                    globalIndex += 1;
                }

                if (ApplicationData.isTaboolaEnabled() && shouldTaboolaAdsBePlaced && adSpacing.mustInsertTaboolAd(globalIndex)) {
                    addTaboolaItem(finalList, taboolaAdNumber);
                    taboolaAdNumber += 1;
                    globalIndex += 1;
                }
            }

            // The original item goes after any ads, so ads always come before the item that opened
            // the slot.
            finalList.add(initialList.get(j));

            if (shouldAdBePlaced || j == 0) {
                globalIndex += 1;
            }
        }

        return finalList;
    }

    private KeywordBlockLayout getLayoutFromLocal(KeywordBlockLayout lastLoaded) {
        KeywordBlockLayout layout = null;
        for (BlockLayoutBase block : page.getBlocks()) {
            if (block instanceof KeywordBlockLayout && block.equals(lastLoaded)) {
                layout = (KeywordBlockLayout) block;
                break;
            }
        }
        return layout;
    }

    /**
     * Chooses keyword blocks after lastLoaded until the chosen blocks hold at least pageSize
     * items. Example: pageSize 10 and blocks of 4 items each give three blocks (0, 4 and 8 are all
     * below 10, ending at 12), and the fourth block stops the loop.
     */
    private List<KeywordBlockLayout> processBlocksToBeRequested(int pageSize, KeywordBlockLayout lastLoaded) {
        List<KeywordBlockLayout> layouts = new ArrayList<>();
        int indexOfLastItem = -1;
        int items = 0;

        int index = 0;
        if (lastLoaded != null) {
            // A layout that is not in the list gives -1, so the selection starts at the first
            // block, as on the first page.
            indexOfLastItem = page.getBlocks().indexOf(lastLoaded);
        }

        if (page != null && !page.getBlocks().isEmpty()) {
            int itemsFetched = 0;
            for (BlockLayoutBase block : page.getBlocks()) {
                if (block instanceof KeywordBlockLayout) {
                    KeywordBlockLayout layout = (KeywordBlockLayout) block;
                    if (index > indexOfLastItem) {
                        // The check runs before adding, so the block that goes past pageSize is
                        // still taken.
                        if (itemsFetched < pageSize) {
                            layouts.add(layout);
                            itemsFetched += layout.getNumberOfItems();
                        } else {
                            break;
                        }
                    }
                    // Counts items of every keyword block passed, both before and within the
                    // selection, for the scroll level.
                    items += layout.getNumberOfItems();
                }
                // Counts every block, as indexOfLastItem does.
                index += 1;
            }
        }

        if (page != null && layouts.size() > 0) {
            // Integer division: 12 items with pageSize 10 gives level 1. With pageSize 0 no block
            // is chosen, so this line is not reached.
            AnalyticsHelper.ContentList.tagScrollLevel(page, items / pageSize);
        }

        return layouts;
    }

    /**
     * Called from addAdsToContents to add one DFP ad; adNumber is the number of DFP ads placed
     * before it.
     */
    public abstract void addDfpItem(List<ItemBase> items, int adNumber, DfpTargeting dfpTargeting);

    public abstract void addTaboolaItem(List<ItemBase> items, int taboolaNumber);

    public abstract void processGalleryBlock(List<ItemBase> items, KeywordBlock block);

    public abstract void processMagazineBlock(List<ItemBase> items, KeywordBlock block);

    /**
     * Used for every block model other than GALLERY and MAGAZINE.
     */
    public abstract void processDefaultBlock(List<ItemBase> items, KeywordBlock block, boolean isFirst, int indexOfBlock);

    /**
     * Called after the footer or more-link of each block.
     */
    public abstract void addSpecificItems(List<ItemBase> items, KeywordBlock block, KeywordBlockLayout layout, List<BlocAutoRedacContent> blocsReda, boolean isFirst, int indexOfBlock);

    /**
     * Called first for each block, before its body items.
     */
    public abstract void addHeaderItem(List<ItemBase> items, KeywordBlockLayout layout, List<ListLink> groups, boolean isFirst, int indexOfBlock);

    /**
     * Runs on the final list after the ads are inserted, so items added here take no part in ad
     * spacing.
     */
    public abstract void addPostAdCalculationItems(List<ItemBase> items, boolean isFirst);

    /**
     * Converts the blocks of one page into items in a fixed order: header, body by block model,
     * then footer or more-link, then specific items. Ads are then placed over the whole list.
     */
    private List<ItemBase> processExtractedBlocks(List<KeywordBlock> blocks, boolean isFirst, DfpTargeting dfpTargeting, List<BlocAutoRedacContent> blocsReda) {
        List<ItemBase> items = new ArrayList<>();
        boolean shouldPlaceAd = true;

        for (KeywordBlock block : blocks) {
            // Only the first block of the first page decides. If its section is brand content, an
            // event or an expert statement, no ads go on the whole first page.
            if (isFirst && blocks.indexOf(block) == 0) {
                shouldPlaceAd = !ContentUtils.isBrandContentEventOrExpertStatement(ContentUtils.getSectionFromRelativeUrl(block.getBlockLayout().getRelativeUrl()));
            }
            addHeaderItem(items, block.getBlockLayout(), block.getLinks(), isFirst, indexOfBlock);
            switch (block.getBlockLayout().getBlockModel()) {
                case GALLERY:
                    processGalleryBlock(items, block);
                    break;
                case MAGAZINE:
                    processMagazineBlock(items, block);
                    break;
                default:
                    processDefaultBlock(items, block, isFirst, indexOfBlock);
                    break;

            }

            // A block with an event key ends with a "Voir tout" link to its relative URL. Any
            // other block ends with a footer that carries its layout as the paging key.
            if (!StringUtils.isEmpty(block.getBlockLayout().getEventKey())) {
                items.add(
                        new MoreLinkItem(
                                block.getBlockLayout().getEventKey(),
                                new Link("Voir tout", "", Link.LinkType.UNKNOWN, block.getBlockLayout().getRelativeUrl()),
                                block.getBlockLayout().getBlockModel(),
                                block.getBlockLayout().getTitle()));
            }
            else {
                items.add(new BlockFooterItem(block.getBlockLayout(), block.getBlockLayout().getBlockModel()));
            }

            addSpecificItems(items, block, block.getBlockLayout(), blocsReda, isFirst, indexOfBlock);

            indexOfBlock += 1;
        }

        // Ads are inserted over the combined items of every block in this page, after all the
        // block hooks have run.
        if (shouldAdsBePlaced && shouldPlaceAd && adSpacing != null) {
            items = addAdsToContents(items, dfpTargeting);
        }

        addPostAdCalculationItems(items, isFirst);

        return items;
    }

    public LiveData<AnalyticsDimensions> getDimensions() {
        return analyticsDimensions;
    }

    public LiveData<PianoAnalyticProperties> getPianoAnalyticProperties() {
        return pianoAnalyticProperties;
    }

    /**
     * Analytics publishing and event insertion happen only for the first page.
     */
    @Override
    public List<ItemBase> convertSpecificData(@NonNull KeywordBlockList data, boolean isFirst) {
        if (isFirst) {
            // postValue delivers the value later on the main thread, so this may run on a
            // background thread.
            analyticsDimensions.postValue(data.getAnalyticsDimensions());
            pianoAnalyticProperties.postValue(data.getPianoAnalyticProperties());

            if (shouldRequestEvent) {
                if (data.getEvent() != null && data.size() > 0) {
                    KeywordBlock block = data.get(0);
                    if (block != null) {
                        if (block.getContents() != null) {
                            // The event becomes the first content of the first block before
                            // conversion, so the block hooks handle it with the other contents.
                            // This happens only when that contents list is non-null.
                            block.getContents().add(0, data.getEvent());
                        }
                    }
                }
            }
        }

        return processExtractedBlocks(data, isFirst, data.getTargeting(), data.getBlocsAutoRedac());
    }

    @Override
    public KeywordBlockLayout getKeyFromValue(ItemBase resource) {
        // Footer and Digiteka items give the layout of their block; any other item gives null.
        if (resource instanceof BlockFooterItem) {
            return ((BlockFooterItem) resource).blockLayout;
        } else if (resource instanceof DigitekaItem) {
            return ((DigitekaItem) resource).blockLayout;
        }
        return null;
    }

    @Override
    public LiveData<ResourceBase<KeywordBlockList>> getPage(
            KeywordBlockLayout lastLoadedItem,
            int pageSize) {
        // Choosing the blocks also tags the scroll level in analytics as a side effect.
        return repository.getContentsByBlock(shouldRequestEvent, processBlocksToBeRequested(pageSize, lastLoadedItem), page, shouldGenericModuleBePlaced);
    }

    @Override
    public boolean hasMorePagesToLoad(KeywordBlockLayout lastLoadedItem) {
        // False for a null key. Otherwise it is true unless the key is the last block; a key that
        // is not found counts as -1 and so gives true when the page has blocks.
        return lastLoadedItem != null && page.getBlocks().indexOf(lastLoadedItem) < page.getBlocks().size() - 1;
    }

    /**
     * Abstract factory that passes the authentication state and executors to the base factory.
     */
    public static abstract class Factory extends ItemKeyedDataSourceBase.Factory<KeywordBlockLayout, ItemBase, KeywordBlockList> {
        public Factory(boolean isAuthenticated, AppExecutors executors) {
            super(isAuthenticated, executors);
        }
    }
}
