/*
 * Turns the blocks of a front-page layout into list items for the headline screen.
 * ScreenLayoutDataSourceBase drives the loading and calls the hooks overridden here for each
 * block. For every block, addHeaderItem places a promotion or a header, addSpecificItems adds the
 * once-only or index-specific modules, and the process methods convert the block's contents. The
 * ad hooks add DFP and Taboola items, and a kiosk promo can be inserted afterwards at a fixed
 * position. Editorial event values are read directly from EditorialEventRepository to enrich
 * headers with event menus and link data.
 */
package com.e_i.presse.repository.content

import com.e_i.presse.ApplicationData
import com.e_i.presse.businessmodel.DfpTargeting
import com.e_i.presse.businessmodel.editorial.EditorialEvent
import com.e_i.presse.businessmodel.editorial.ListLink
import com.e_i.presse.businessmodel.editorial.content.blocautoredac.BlocAutoRedacContent
import com.e_i.presse.businessmodel.editorial.layout.FrontPageLayout
import com.e_i.presse.businessmodel.editorial.layout.KeywordBlock
import com.e_i.presse.businessmodel.editorial.layout.KeywordBlockLayout
import com.e_i.presse.businessmodel.editorial.layout.KeywordBlockList
import com.e_i.presse.businessmodel.navigation.Link
import com.e_i.presse.core.AppExecutors
import com.e_i.presse.core.repository.ItemKeyedDataSourceBase
import com.e_i.presse.helpers.dfpads.AdSpacing
import com.e_i.presse.helpers.dfpads.DfpAdLoaderHelper
import com.e_i.presse.helpers.dfpads.ListByBlockType
import com.e_i.presse.helpers.libramemoria.LibraMemoriaHelper
import com.e_i.presse.repository.EditorialEventRepository
import com.e_i.presse.repository.content.`object`.BlocAutoRedacItem
import com.e_i.presse.repository.content.`object`.BlockHeaderItem
import com.e_i.presse.repository.content.`object`.BlockListLinkHeaderItem
import com.e_i.presse.repository.content.`object`.ContentItem
import com.e_i.presse.repository.content.`object`.DfpAdItem
import com.e_i.presse.repository.content.`object`.DigitekaHeaderItem
import com.e_i.presse.repository.content.`object`.DigitekaItem
import com.e_i.presse.repository.content.`object`.ItemBase
import com.e_i.presse.repository.content.`object`.KioskPromoItem
import com.e_i.presse.repository.content.`object`.LibraMemoriaItem
import com.e_i.presse.repository.content.`object`.ListLinkItem
import com.e_i.presse.repository.content.`object`.MediaGalleryItem
import com.e_i.presse.repository.content.`object`.TaboolaAdItem
import com.e_i.presse.repository.portal.items.GalleryItem
import com.e_i.presse.repository.portal.items.MagazineItem
import com.e_i.presse.repository.portal.items.PictoLinksItem
import com.e_i.presse.repository.portal.items.PromotionItem
import com.e_i.presse.repository.portal.items.TitleItem
import java.util.Date

/**
 * DataSource handling the data for the Headline layout.
 * @param page The page including the dfp ids.
 * @param contentRepository Repository for the contents.
 * @param eventRepository Repository for the editorial events.
 * @param eventToPromote The editorial event promoted at the top of the first page.
 * @param adSpacing The ad spacing in the main list.
 * @param isUserAuthenticated Is the user authenticated?
 * @param shouldAdsBePlaced Should ads be placed or not?
 * @param appExecutors The app executors.
 */
class HeadlineLayoutDataSource private constructor(
    private val page: FrontPageLayout?,
    contentRepository: ContentRepository,
    eventRepository: EditorialEventRepository,
    private val eventToPromote: EditorialEvent?,
    adSpacing: AdSpacing,
    isUserAuthenticated: Boolean,
    shouldRequestEvent: Boolean,
    shouldAdsBePlaced: Boolean,
    shouldDfpAdsBePlaced: Boolean,
    shouldTaboolaAdsBePlaced: Boolean,
    appExecutors: AppExecutors
) : ScreenLayoutDataSourceBase(
    page,
    contentRepository,
    eventRepository,
    adSpacing,
    isUserAuthenticated,
    shouldRequestEvent,
    shouldAdsBePlaced,
    shouldDfpAdsBePlaced,
    shouldTaboolaAdsBePlaced,
    appExecutors
) {

    /**
     * isUserAuthenticated and appExecutors go to the base factory, and createDataSource reads them
     * back from it. All other arguments are kept here, so each call builds a new source with
     * identical settings.
     */
    class Factory(private val page: FrontPageLayout?,
                  private val contentRepository: ContentRepository,
                  private val eventRepository: EditorialEventRepository,
                  private val eventToPromote: EditorialEvent?,
                  private val adSpacing: AdSpacing,
                  isUserAuthenticated: Boolean,
                  private val shouldRequestEvent: Boolean,
                  private val shouldAdsBePlaced: Boolean,
                  private val shouldDfpAdsBePlaced: Boolean,
                  private val shouldTaboolaAdsBePlaced: Boolean,
                  appExecutors: AppExecutors
    ) :
        ScreenLayoutDataSourceBase.Factory(isUserAuthenticated, appExecutors) {
        override fun createDataSource(): ItemKeyedDataSourceBase<KeywordBlockLayout, ItemBase, KeywordBlockList> {
            return HeadlineLayoutDataSource(
                page,
                contentRepository,
                eventRepository,
                eventToPromote,
                adSpacing,
                isUserAuthenticated,
                shouldRequestEvent,
                shouldAdsBePlaced,
                shouldDfpAdsBePlaced,
                shouldTaboolaAdsBePlaced,
                appExecutors
            )
        }
    }

    override fun addHeaderItem(items: MutableList<ItemBase>,
                               blockLayout: KeywordBlockLayout,
                               links: List<ListLink>,
                               isFirstPage: Boolean,
                               blockIndex: Int) {
        // The promotion appears only at the very top: on the first page, on block 0, and only when
        // an event to promote exists.
        if (isFirstPage && blockIndex == 0 && eventToPromote != null)
            items.add(PromotionItem(
                eventToPromote.key,
                eventToPromote.picto,
                eventToPromote.shortTitle,
                eventToPromote.promotion.countDownEndDate))

        // Block 0 of the first page gets no header of its own, and every other block does. For
        // example, page 0 block 0 shows at most the promotion, while page 1 block 0 gets a normal
        // header.
        if (!isFirstPage || blockIndex != 0) {
            if (!blockLayout.eventKey.isNullOrEmpty()) {
                val title = blockLayout.title
                // A block with an event key but a null title gets no title item at all. Its links
                // are still processed below.
                if (title != null)
                items.add(TitleItem(blockLayout.eventKey, title , blockLayout.blockModel))
            } else {
                // Without an event key, the header is built from the block layout itself.
                items.add(BlockHeaderItem(blockLayout, blockLayout.blockModel))
            }

            if (!blockLayout.eventKey.isNullOrEmpty()) {
                // If there's a Kword for this block, fill the list
                    blockLayout.eventKey?.let { eventKey ->
                        var linkList : List<Link> = links.map { listLink -> Link(listLink.title, null, Link.LinkType.UNKNOWN, listLink.url) }
                        // The event's menu replaces the layout links only when the event exists,
                        // its menuStartDate is before now and its menu is non-null. For example, a
                        // start date of yesterday uses the menu, while a null start date keeps the
                        // converted layout links.
                        val eventValue = eventRepository.getEditorialEventsValueByKey(eventKey)
                        if (eventValue != null && eventValue.menuStartDate?.before(Date()) == true && eventValue.menu != null) {
                            linkList = eventValue.menu
                        }
                    // An empty link list adds no picto item.
                    if (linkList.isNotEmpty())
                        items.add(PictoLinksItem(eventKey, linkList, blockLayout.blockModel))
                }
            } else if (links.isNotEmpty()) {
                // If there's no Kword for this block but a product block list
                val linkItems = mutableListOf<ListLinkItem>()

                // Each link looks up its own event when it has an event key; otherwise null is
                // passed to convert.
                links.forEach { link ->
                    val linkEventKey = link.eventKey
                    linkItems.add(ListLinkItem.convert(link,
                        if (!linkEventKey.isNullOrEmpty())
                            eventRepository.getEditorialEventsValueByKey(linkEventKey)
                        else null))
                }
                // This branch runs only with a null or empty block event key and at least one
                // link. The tracking detail is derived from the block index and layout.
                items.add(BlockListLinkHeaderItem(
                    linkItems,
                    blockLayout.blockModel,
                    BlockListLinkHeaderItem.getTrackingDetail(blockIndex, blockLayout),
                    blockLayout.eventKey))
            }
        }
    }

    override fun addSpecificItems(items: MutableList<ItemBase>,
                                  block: KeywordBlock,
                                  blockLayout: KeywordBlockLayout,
                                  blocsAutoRedac: List<BlocAutoRedacContent>?,
                                  isFirstPage: Boolean,
                                  blockIndex: Int) {
        // Add bloc auto redac in home block list
        if (shouldGenericModuleBePlaced && !blocsAutoRedac.isNullOrEmpty()) {
            // Clearing the base flag keeps later blocks from adding the auto-redac module again
            // until something sets the flag back.
            items.add(BlocAutoRedacItem(blocsAutoRedac))
            shouldGenericModuleBePlaced = false
        }

        // The block index alone is checked, so these modules are added at block 2 on any page that
        // reaches it.
        if (blockIndex == 2) {
            // A null page skips the Libra module, since its URL decides both placement and edition
            // link.
            if (page != null && ApplicationData.shouldLibraBeDisplayed() && LibraMemoriaHelper.shouldLibraBePlaced(page.url)) {
                // A null or empty edition URL means no Libra item is added.
                val url = LibraMemoriaHelper.getEditionBaseUrl(page.url)
                if (!url.isNullOrEmpty())
                    items.add(LibraMemoriaItem(url))
            }

            // Add the Digitéka smart player
            if (ApplicationData.shouldDigitekaSmartPlayerBeDisplayed()) {
                // The header is added first so it sits directly above the player.
                items.add(DigitekaHeaderItem())
                items.add(DigitekaItem(blockLayout))
            }
        }
    }

    override fun processDefaultBlock(
        items: MutableList<ItemBase>,
        block: KeywordBlock,
        isFirstPage: Boolean,
        blockIndex: Int
    ) {
        // Fill the list with the contents
        if (block.contents != null) {
                // Every content becomes one ContentItem in the same order. A block with null
                // contents adds nothing.
                for (content in block.contents)
                items.add(ContentItem(content))
        }
    }

    override fun processGalleryBlock(items: MutableList<ItemBase>, block: KeywordBlock) {
        // An event key selects the portal GalleryItem keyed by that event; otherwise a plain
        // MediaGalleryItem is used.
        if (!block.blockLayout.eventKey.isNullOrEmpty())
            items.add(GalleryItem(block.blockLayout.eventKey, block.contents))
        else
            items.add(MediaGalleryItem(block.contents))
    }

    override fun processMagazineBlock(items: MutableList<ItemBase>, block: KeywordBlock) {
        // Two classes share the name MagazineItem. The imported portal one takes the event key,
        // and the other is written with its full package name to avoid the clash.
        if (!block.blockLayout.eventKey.isNullOrEmpty())
            items.add(MagazineItem(block.blockLayout.eventKey, block.contents))
        else
            items.add(com.e_i.presse.repository.content.`object`.MagazineItem(block.contents))
    }

    // region Ads
    /**
     * Add the taboola ad in a content list.
     */
    override fun addTaboolaItem(items: MutableList<ItemBase>, adNumber: Int) {
        // Every Taboola item built here receives true as its second argument, with adNumber passed
        // through unchanged.
        items.add(TaboolaAdItem(adNumber, true))
    }

    /**
     * Add the DFP ad in a list.
     * @param items The current list.
     * @param adNumber The number of the ad in the list.
     * @param targeting The DFP targeting.
     */
    override fun addDfpItem(items: MutableList<ItemBase>, adNumber: Int, targeting: DfpTargeting) {
        // The targeting for each slot is derived from the ad number, the main-list block type, the
        // page and the base targeting, so each position can get its own targeting.
        items.add(
            DfpAdItem(
                DfpAdLoaderHelper.getAdTargetingForPositionInMainList(
                    adNumber, ListByBlockType.MAIN_LIST, page, targeting
                )
            )
        )
    }

    override fun addPostAdCalculationItems(items: MutableList<ItemBase>, isFirstPage: Boolean) {
    // Add the kiosk promo module at position 11 of the first page
        if (isFirstPage && ApplicationData.isKioskFeatureActivated() && items.size > 11) {
            // Insertion at index 11 needs more than 11 items, so a list of exactly 11 gets no
            // promo even though index 11 would be a valid append. With 20 items, the promo becomes
            // the 12th entry and the items from index 11 onwards shift down by one.
            items.add(11, KioskPromoItem())
        }
    }
}
