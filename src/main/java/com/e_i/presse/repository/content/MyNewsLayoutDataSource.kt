/*
 * Builds the items of the "my news" list by overriding the hooks of ScreenLayoutDataSourceBase,
 * each of which appends to the list it is given, so items land in the order the hooks are called.
 * Gallery and magazine blocks become one item each, other blocks become one ContentItem per
 * content, and a header plus an optional row of links opens each block. Ads are targeted with
 * ListByBlockType.MY_NEWS. The nested Factory holds the page, repositories and flags, and builds a
 * new data source with the same settings each time createDataSource is called.
 */
package com.e_i.presse.repository.content

import com.e_i.presse.businessmodel.DfpTargeting
import com.e_i.presse.businessmodel.editorial.ListLink
import com.e_i.presse.businessmodel.editorial.content.blocautoredac.BlocAutoRedacContent
import com.e_i.presse.businessmodel.editorial.layout.KeywordBlock
import com.e_i.presse.businessmodel.editorial.layout.KeywordBlockLayout
import com.e_i.presse.businessmodel.editorial.layout.KeywordBlockList
import com.e_i.presse.businessmodel.editorial.layout.ScreenLayout
import com.e_i.presse.core.AppExecutors
import com.e_i.presse.core.repository.ItemKeyedDataSourceBase
import com.e_i.presse.helpers.dfpads.AdSpacing
import com.e_i.presse.helpers.dfpads.DfpAdLoaderHelper
import com.e_i.presse.helpers.dfpads.ListByBlockType
import com.e_i.presse.repository.EditorialEventRepository
import com.e_i.presse.repository.content.`object`.BlockHeaderItem
import com.e_i.presse.repository.content.`object`.BlockListLinkHeaderItem
import com.e_i.presse.repository.content.`object`.ContentItem
import com.e_i.presse.repository.content.`object`.DfpAdItem
import com.e_i.presse.repository.content.`object`.ItemBase
import com.e_i.presse.repository.content.`object`.ListLinkItem
import com.e_i.presse.repository.content.`object`.MagazineItem
import com.e_i.presse.repository.content.`object`.MediaGalleryItem
import com.e_i.presse.repository.content.`object`.TaboolaAdItem

/**
 * The constructor is private, so instances come only from Factory.createDataSource.
 */
class MyNewsLayoutDataSource private constructor(
        private val page: ScreenLayout?,
        contentRepository: ContentRepository,
        eventRepository: EditorialEventRepository,
        adSpacing: AdSpacing,
        isUserAuthenticated: Boolean, shouldRequestEvent: Boolean, shouldAdsBePlaced: Boolean,
        shouldDfpAdsBePlaced: Boolean, shouldTaboolaAdsBePlaced: Boolean,
        appExecutors: AppExecutors
) : ScreenLayoutDataSourceBase(page, contentRepository, eventRepository, adSpacing,
        isUserAuthenticated, shouldRequestEvent, shouldAdsBePlaced,
        shouldDfpAdsBePlaced, shouldTaboolaAdsBePlaced, appExecutors) {

    /**
     * Processes media gallery block content.
     */
    override fun processGalleryBlock(items: MutableList<ItemBase>, block: KeywordBlock) {
        // The whole contents list is wrapped in one item rather than split per content as
        // processDefaultBlock does.
        items.add(MediaGalleryItem(block.contents))
    }

    /**
     * Processes the magazine block content.
     */
    override fun processMagazineBlock(items: MutableList<ItemBase>, block: KeywordBlock) {
        items.add(MagazineItem(block.contents))
    }

    /**
     * Adds content items associated to a block.
     */
    override fun processDefaultBlock(items: MutableList<ItemBase>, block: KeywordBlock, isFirstPage: Boolean, blockIndex: Int) {
        // A null contents list adds nothing. isFirstPage and blockIndex are not used here.
        block.contents?.forEach {
            items.add(ContentItem(it))
        }
    }

    /**
     * Adds the block header.
     */
    override fun addHeaderItem(items: MutableList<ItemBase>, blockLayout: KeywordBlockLayout,
                               links: List<ListLink>,
                               isFirstPage: Boolean, blockIndex: Int) {

        // The header is added for every block, the first block of the first page included.
        items.add(BlockHeaderItem(blockLayout,
                blockLayout.blockModel))

        // With no links, only the header is added and no link row follows it.
        if (links.isNotEmpty()) {
            val itemLinks: MutableList<ListLinkItem> = ArrayList(links.size)

            for (link in links) {
                // A null or empty eventKey skips the repository lookup, and convert receives a
                // null event.
                val event = when {
                    link.eventKey.isNullOrEmpty() -> null
                    else -> eventRepository.getEditorialEventsValueByKey(
                            link.eventKey)
                }

                itemLinks.add(ListLinkItem.convert(link, event))
            }

            // All links of the block go into a single header item. Its tracking detail is derived
            // from the block index and layout.
            items.add(BlockListLinkHeaderItem(itemLinks,
                    blockLayout.blockModel,
                    BlockListLinkHeaderItem.getTrackingDetail(blockIndex,
                            blockLayout)))
        }
    }

    /**
     * Adds a Dfp item targeted for the my news list.
     */
    override fun addDfpItem(items: MutableList<ItemBase>, adNumber: Int, targeting: DfpTargeting) {
        // The page may be null here and is passed to the targeting helper as it is.
        items.add(DfpAdItem(DfpAdLoaderHelper.getAdTargetingForPositionInMainList(adNumber,
                ListByBlockType.MY_NEWS, page, targeting)))
    }

    /**
     * Adds a Taboola widget.
     */
    override fun addTaboolaItem(items: MutableList<ItemBase>, adNumber: Int) {
        items.add(TaboolaAdItem(adNumber, true))
    }

    /**
     * Hook for list-specific items such as the generic block or Libra Memoria; none here.
     */
    override fun addSpecificItems(items: MutableList<ItemBase>, block: KeywordBlock,
                                  blockLayout: KeywordBlockLayout,
                                  blocsAutoRedac: List<BlocAutoRedacContent>?,
                                  isFirstPage: Boolean, blockIndex: Int) {
    }

    /**
     * Hook for items added at the end of the page; none here.
     */
    override fun addPostAdCalculationItems(items: MutableList<ItemBase>, isFirstPage: Boolean) {
    }

    /**
     * Most constructor arguments are kept as properties so that each createDataSource call can
     * rebuild the data source. isUserAuthenticated and appExecutors are handed to the base factory
     * instead.
     */
    class Factory(
            private val page: ScreenLayout?,
            private val contentRepository: ContentRepository,
            private val eventRepository: EditorialEventRepository,
            private val adSpacing: AdSpacing,
            isUserAuthenticated: Boolean, private val shouldRequestEvent: Boolean,
            private val shouldAdsBePlaced: Boolean, private val shouldDfpAdsBePlaced: Boolean,
            private val shouldTaboolaAdsBePlaced: Boolean,
            appExecutors: AppExecutors
    ) : ScreenLayoutDataSourceBase.Factory(isUserAuthenticated, appExecutors) {

        override fun createDataSource(): ItemKeyedDataSourceBase<KeywordBlockLayout, ItemBase, KeywordBlockList> {
            // isUserAuthenticated and appExecutors are read from the base Factory, since this
            // class does not keep them as its own properties.
            return MyNewsLayoutDataSource(page, contentRepository, eventRepository, adSpacing,
                    isUserAuthenticated, shouldRequestEvent, shouldAdsBePlaced,
                    shouldDfpAdsBePlaced, shouldTaboolaAdsBePlaced, appExecutors)
        }
    }
}
