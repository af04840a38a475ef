/*
 * Builds the items of a themed screen by overriding the same ScreenLayoutDataSourceBase hooks as
 * MyNewsLayoutDataSource, with several differences. The first block of the first page gets no
 * BlockHeaderItem, and its link row carries the fixed tracking detail "1". Ads are targeted as
 * ListByBlockType.MAIN_LIST. addSpecificItems inserts the auto-redac generic module once per
 * instance and a Libra Memoria item on the first block of the first page. The event-request flag
 * passed to the base is always false, and the Factory takes no such flag.
 */
package com.e_i.presse.repository.content

import com.e_i.presse.ApplicationData
import com.e_i.presse.businessmodel.DfpTargeting
import com.e_i.presse.businessmodel.editorial.ListLink
import com.e_i.presse.businessmodel.editorial.content.blocautoredac.BlocAutoRedacContent
import com.e_i.presse.businessmodel.editorial.layout.KeywordBlock
import com.e_i.presse.businessmodel.editorial.layout.KeywordBlockLayout
import com.e_i.presse.businessmodel.editorial.layout.KeywordBlockList
import com.e_i.presse.businessmodel.editorial.layout.ThemedScreenLayout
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
import com.e_i.presse.repository.content.`object`.ItemBase
import com.e_i.presse.repository.content.`object`.LibraMemoriaItem
import com.e_i.presse.repository.content.`object`.ListLinkItem
import com.e_i.presse.repository.content.`object`.MagazineItem
import com.e_i.presse.repository.content.`object`.MediaGalleryItem
import com.e_i.presse.repository.content.`object`.TaboolaAdItem

/**
 * The sixth base argument, which MyNewsLayoutDataSource fills from shouldRequestEvent, is fixed to
 * false here.
 */
class ThemedScreenLayoutDataSource private constructor(
    private val page: ThemedScreenLayout,
    contentRepository: ContentRepository,
    eventRepository: EditorialEventRepository,
    adSpacing: AdSpacing,
    isUserAuthenticated: Boolean,
    shouldAdsBePlaced: Boolean,
    shouldDfpAdsBePlaced: Boolean,
    shouldTaboolaAdsBePlaced: Boolean,
    appExecutors: AppExecutors) :
    ScreenLayoutDataSourceBase(
        page,
        contentRepository,
        eventRepository,
        adSpacing,
        isUserAuthenticated,
        false,
        shouldAdsBePlaced,
        shouldDfpAdsBePlaced,
        shouldTaboolaAdsBePlaced,
        appExecutors
    ) {

    override fun processGalleryBlock(items: MutableList<ItemBase>, block: KeywordBlock) {
        // The whole contents list becomes a single gallery item.
        items.add(MediaGalleryItem(block.contents))
    }

    override fun processMagazineBlock(items: MutableList<ItemBase>, block: KeywordBlock) {
        items.add(MagazineItem(block.contents))
    }

    override fun processDefaultBlock(items: MutableList<ItemBase>,
                                     block: KeywordBlock,
                                     isFirstPage: Boolean,
                                     blockIndex: Int) {
        // A null contents list adds nothing.
        block.contents?.forEach {
            items.add(ContentItem(it))
        }
    }

    override fun addHeaderItem(items: MutableList<ItemBase>,
                               blockLayout: KeywordBlockLayout,
                               links: List<ListLink>,
                               isFirstPage: Boolean,
                               blockIndex: Int) {

        // The header is skipped only when both conditions hold. For example, isFirstPage true with
        // blockIndex 0 adds no header, while isFirstPage false with blockIndex 0 adds one.
        if (!isFirstPage || blockIndex != 0) {
            items.add(BlockHeaderItem(blockLayout,
                blockLayout.blockModel))
        }

        if (links.isNotEmpty()) {
            val itemLinks: MutableList<ListLinkItem> = ArrayList(links.size)

            for (link in links) {
                // A null or empty eventKey yields a null event without querying the repository.
                val event = when {
                    link.eventKey.isNullOrEmpty() -> null
                    else -> eventRepository.getEditorialEventsValueByKey(
                        link.eventKey)
                }
                itemLinks.add(ListLinkItem.convert(link, event))
            }

            // The first block of the first page uses the fixed tracking detail "1" even though its
            // header was skipped. Every other block computes its detail from its index and layout.
            items.add(BlockListLinkHeaderItem(itemLinks,
                blockLayout.blockModel,
                if (isFirstPage && blockIndex == 0) "1"
                else BlockListLinkHeaderItem.getTrackingDetail(blockIndex, blockLayout)))
        }
    }

    override fun addDfpItem(items: MutableList<ItemBase>,
                            adNumber: Int,
                            targeting: DfpTargeting) {
        // Ads are targeted with MAIN_LIST and the non-null themed page.
        items.add(DfpAdItem(DfpAdLoaderHelper.getAdTargetingForPositionInMainList(
            adNumber,
            ListByBlockType.MAIN_LIST,
            page,
            targeting)))
    }

    override fun addTaboolaItem(items: MutableList<ItemBase>, adNumber: Int) {
        items.add(TaboolaAdItem(adNumber, true))
    }


    override fun addSpecificItems(items: MutableList<ItemBase>,
                                  block: KeywordBlock,
                                  blockLayout: KeywordBlockLayout,
                                  blocsAutoRedac: List<BlocAutoRedacContent>?,
                                  isFirstPage: Boolean,
                                  blockIndex: Int) {

        // shouldGenericModuleBePlaced belongs to the base class. Clearing it after the first
        // insertion stops later calls from adding another BlocAutoRedacItem while it stays false.
        // A null or empty list leaves the flag set, so a later block can still place the module.
        if (shouldGenericModuleBePlaced && !blocsAutoRedac.isNullOrEmpty()) {
            items.add(BlocAutoRedacItem(blocsAutoRedac))
            shouldGenericModuleBePlaced = false
        }

        // The Libra Memoria item is considered only for the first block of the first page. It also
        // needs the global ApplicationData switch and a page URL accepted by LibraMemoriaHelper.
        if (isFirstPage && blockIndex == 0 && ApplicationData.shouldLibraBeDisplayed()) {
            if (LibraMemoriaHelper.shouldLibraBePlaced(page.url)) {
                val baseUrl = LibraMemoriaHelper.getEditionBaseUrl(page.url)
                // A null or empty edition base URL drops the item silently.
                if (!baseUrl.isNullOrEmpty()) {
                    items.add(LibraMemoriaItem(baseUrl))
                }
            }
        }
    }

    /**
     * Nothing is appended after the ad calculation.
     */
    override fun addPostAdCalculationItems(items: MutableList<ItemBase>, isFirstPage: Boolean) = Unit

    /**
     * Unlike the MyNews factory, this one takes no shouldRequestEvent, matching the false passed
     * to the base constructor.
     */
    class Factory constructor(
        private val page: ThemedScreenLayout,
        private val contentRepository: ContentRepository,
        private val eventRepository: EditorialEventRepository,
        private val adSpacing: AdSpacing,
        isUserAuthenticated: Boolean,
        private val shouldAdsBePlaced: Boolean,
        private val shouldDfpAdsBePlaced: Boolean,
        private val shouldTaboolaAdsBePlaced: Boolean,
        appExecutors: AppExecutors) :
        ScreenLayoutDataSourceBase.Factory(isUserAuthenticated, appExecutors) {

        override fun createDataSource(): ItemKeyedDataSourceBase<KeywordBlockLayout, ItemBase, KeywordBlockList> {
            // isUserAuthenticated and appExecutors come from the base Factory, while the other
            // arguments come from this factory's properties.
            return ThemedScreenLayoutDataSource(page,
                contentRepository,
                eventRepository,
                adSpacing,
                isUserAuthenticated,
                shouldAdsBePlaced,
                shouldDfpAdsBePlaced,
                shouldTaboolaAdsBePlaced,
                appExecutors)
        }
    }
}
