/*
 * Pages through the portal of one editorial event key, turning each fetched Portal into a flat
 * list of display items with ads interleaved. getPage requests the page after the one in the
 * previous PageData, or page 1, and first waits for the editorial event repository when the event
 * was not known at construction. convertSpecificData maps blocks to items, adds menu and promotion
 * items on the first page, inserts ads and stores a PageData on the last item. getKeyFromValue
 * reads that PageData back and hasMorePagesToLoad checks its hasNextPage flag. The counters
 * currentPageNumber, globalIndex and taboolaAdIndex carry over between conversions, so pages must
 * be converted in order.
 */
package com.e_i.presse.repository.portal

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData

import com.e_i.presse.businessmodel.editorial.EditorialEvent
import com.e_i.presse.businessmodel.editorial.PianoAnalyticProperties
import com.e_i.presse.businessmodel.editorial.content.ContentLight
import com.e_i.presse.businessmodel.editorial.layout.BlockModel
import com.e_i.presse.businessmodel.portal.Portal
import com.e_i.presse.businessmodel.portal.ad.AdElement
import com.e_i.presse.businessmodel.portal.ad.GamAdElement
import com.e_i.presse.businessmodel.portal.ad.TaboolaAdElement
import com.e_i.presse.businessmodel.portal.block.AdBlock
import com.e_i.presse.businessmodel.portal.block.ContentListBlock
import com.e_i.presse.businessmodel.portal.block.CtaBlock
import com.e_i.presse.businessmodel.portal.block.EntityBlock
import com.e_i.presse.businessmodel.portal.block.HtmlBlock
import com.e_i.presse.businessmodel.portal.block.PollBlock
import com.e_i.presse.core.AppExecutors
import com.e_i.presse.core.repository.ItemKeyedDataSourceBase
import com.e_i.presse.core.repository.ResourceBase
import com.e_i.presse.core.repository.ResourceLoading
import com.e_i.presse.helpers.dfpads.DfpAdLoaderHelper
import com.e_i.presse.repository.EditorialEventRepository
import com.e_i.presse.repository.content.`object`.DfpAdItem
import com.e_i.presse.repository.content.`object`.ItemBase
import com.e_i.presse.repository.content.`object`.TaboolaAdItem
import com.e_i.presse.repository.portal.items.AdListItem
import com.e_i.presse.repository.portal.items.ContentItem
import com.e_i.presse.repository.portal.items.ContentItem.ContentItemType
import com.e_i.presse.repository.portal.items.CtaItem
import com.e_i.presse.repository.portal.items.EntityItem
import com.e_i.presse.repository.portal.items.GalleryItem
import com.e_i.presse.repository.portal.items.HtmlItem
import com.e_i.presse.repository.portal.items.MagazineItem
import com.e_i.presse.repository.portal.items.MenuItem
import com.e_i.presse.repository.portal.items.MoreLinkItem
import com.e_i.presse.repository.portal.items.PictoLinksItem
import com.e_i.presse.repository.portal.items.PollItem
import com.e_i.presse.repository.portal.items.PortalItemBase
import com.e_i.presse.repository.portal.items.PromotionItem
import com.e_i.presse.repository.portal.items.TitleItem

import java.util.Date

/**
 * The constructor is private, so instances come from Factory; isUserAuthenticated and appExecutors
 * are only handed to the base class, which exposes appExecutors to getPage.
 */
class PortalDataSource private constructor(
    private val eventKey: String,
    private val portalRepository: PortalRepository,
    private val editorialEventRepository: EditorialEventRepository,
    private val shouldGamAdsBeDisplayed: Boolean,
    private val shouldTaboolaAdsBeDisplayed: Boolean,
    isUserAuthenticated: Boolean,
    private val isUserSubscribed: Boolean,
    appExecutors: AppExecutors
) : ItemKeyedDataSourceBase<PortalDataSource.PageData, ItemBase, Portal>(
    isUserAuthenticated,
    appExecutors
) {

    /**
     * The paging key: the page number just converted and whether the server reports another page.
     * For example, a key for page 2 makes getPage request page 3.
     */
    class PageData(val currentPageNumber: Int, val hasNextPage: Boolean) {
        fun getNextPageNumber(): Int {
            return currentPageNumber + 1
        }
    }

    /**
     * Counts the Taboola ad items this instance has created, so each TaboolaAdItem gets a
     * distinct, increasing index; an initial conversion does not reset it.
     */
    private var taboolaAdIndex = 0

    /**
     * Reset to 1 on an initial conversion and incremented on every other one, so it counts
     * conversions rather than reading the page number that was requested.
     */
    private var currentPageNumber = 1
    /**
     * A 1-based running position over countable items and inserted ads, continued across pages,
     * that getItemsWithAds compares with each AdElement.displayPosition.
     */
    private var globalIndex = 1 // Index used to insert ads in items

    /**
     * Set only from an initial conversion; postValue lets it be updated off the main thread.
     */
    val portalUrl = MutableLiveData<String>()

    val pianoAnalyticProperties = MutableLiveData<PianoAnalyticProperties>()

    /**
     * Read once at construction and null if the event is not available yet; getPage reads it again
     * after the editorial event live data reaches a final state.
     */
    private var editorialEvent: EditorialEvent? =
        editorialEventRepository.getEditorialEventsValueByKey(eventKey)


    /**
     * Appends to the caller's list, in order: an optional title, optional picto links, the content
     * items shaped by the block model, then an optional more link.
     */
    private fun convertContentListBlock(
        block: ContentListBlock,
        items: MutableList<ItemBase>,
        displayPictoLinks: Boolean
    ) {

        val blockTitle = block.title
        if (blockTitle != null) {
            items.add(TitleItem(block.eventKey, blockTitle, block.model))
        }

        if (displayPictoLinks) {
            val pictoLinks = block.pictoLinks
            if (pictoLinks != null) {
                items.add(PictoLinksItem(block.eventKey, pictoLinks, block.model))
            }
        }

        when (block.model) {

            // The first entry is HIGHLIGHTED and the rest HIGHLIGHTED_ALT, so three entries give
            // HIGHLIGHTED, HIGHLIGHTED_ALT, HIGHLIGHTED_ALT. Each entry is cast to ContentLight,
            // so any other type throws ClassCastException.
            BlockModel.PORTAL_HIGHLIGHTED -> {
                for (i in block.items.indices) {
                    if (i == 0) {
                        items.add(
                            ContentItem(
                                block.eventKey,
                                ContentItemType.HIGHLIGHTED,
                                block.items[i] as ContentLight
                            )
                        )
                    } else {
                        items.add(
                            ContentItem(
                                block.eventKey,
                                ContentItemType.HIGHLIGHTED_ALT,
                                block.items[i] as ContentLight
                            )
                        )
                    }
                }
            }

            // Every entry but the last is TIMELINE and the last is TIMELINE_FADED; a single-entry
            // block yields only one TIMELINE_FADED item.
            BlockModel.TIMELINE -> {
                for (i in block.items.indices) {
                    if (i < block.items.size - 1) {
                        items.add(
                            ContentItem(
                                block.eventKey,
                                ContentItemType.TIMELINE,
                                block.items[i] as ContentLight
                            )
                        )
                    } else {
                        items.add(
                            ContentItem(
                                block.eventKey,
                                ContentItemType.TIMELINE_FADED,
                                block.items[i] as ContentLight
                            )
                        )
                    }
                }
            }

            // Magazine and gallery blocks become one item wrapping the whole entry list, with no
            // cast of the entries.
            BlockModel.MAGAZINE -> {
                items.add(
                    MagazineItem(block.eventKey, block.items)
                )
            }

            BlockModel.GALLERY -> {
                items.add(
                    GalleryItem(block.eventKey, block.items)
                )
            }

            else -> {
                // Every other model gives one REGULAR item per entry.
                for (i in block.items.indices) {
                    items.add(
                        ContentItem(
                            block.eventKey,
                            ContentItemType.REGULAR,
                            block.items[i] as ContentLight
                        )
                    )
                }
            }

        }

        // The more link keeps the block model and title so it can be shown in the style of its
        // block.
        val moreLink = block.moreLink
        if (moreLink != null) {
            items.add(
                MoreLinkItem(
                    block.eventKey,
                    moreLink,
                    block.model,
                    block.title
                )
            )
        }
    }

    /**
     * Builds a new list in which, before each item, at most one ad whose displayPosition equals
     * globalIndex is inserted. An ad takes a slot only when it is really added. Trace with an ad
     * at position 3, globalIndex starting at 1 and countable items A, B, C: A takes 1, B takes 2,
     * then the lookup at 3 adds the ad, C takes 4, giving A, B, ad, C.
     */
    private fun getItemsWithAds(
        items: List<ItemBase>,
        adElements: List<AdElement>,
        portalUrl: String
    ): MutableList<ItemBase> {

        val itemsWithAds = mutableListOf<ItemBase>()

        // toMap keeps the last element when two elements share a display position.
        val adElementsByDisplayPosition = adElements.map { it.displayPosition to it }.toMap()

        // Display ads
        for (item in items) {

            // Display ads before item
            when (val adElement = adElementsByDisplayPosition[globalIndex]) {

                is GamAdElement -> {
                    // Prepare the targeting data of the ad before display
                    val adTargeting = adElement.targeting
                    // A null targeting result, or GAM ads being turned off, skips the ad without
                    // advancing globalIndex, so the next item takes that position.
                    val adTargetingForPortal =
                        DfpAdLoaderHelper.getAdTargetingForPortal(adTargeting, portalUrl)

                    if (adTargetingForPortal != null && shouldGamAdsBeDisplayed) {
                        itemsWithAds.add(DfpAdItem(adTargetingForPortal))
                        globalIndex++
                    }
                }

                is TaboolaAdElement -> {
                    if (shouldTaboolaAdsBeDisplayed) {
                        itemsWithAds.add(TaboolaAdItem(taboolaAdIndex, false))
                        taboolaAdIndex++
                        globalIndex++
                    }
                }

            }

            // Display item
            itemsWithAds.add(item)

            // Increase global index except for menu, title, more link, picto links and promotion items
            if (item !is MenuItem && item !is TitleItem && item !is MoreLinkItem
                && item !is PictoLinksItem && item !is PromotionItem
            ) {
                // Menu, title, more link, picto links and promotion items do not use a position,
                // so ads are placed relative to content items and ads only.
                globalIndex++
            }

        }

        return itemsWithAds

    }

    /**
     * Turns one fetched page into display items and stores the paging key on the last of them.
     */
    override fun convertSpecificData(portal: Portal, isInitial: Boolean): List<ItemBase> {

        // Reset the current page number and global index if this is the first page
        if (isInitial) {
            // The first page publishes the portal URL and analytics properties, and restarts page
            // and ad position counting from 1.
            portalUrl.postValue(portal.url)
            pianoAnalyticProperties.postValue(portal.pianoAnalyticProperties)
            currentPageNumber = 1
            globalIndex = 1
        } else {
            currentPageNumber++
        }

        var items = mutableListOf<ItemBase>()
        var firstBlockContainsPicto = false

        // Event elements are added at the top of the list on the first page
        val editorialEvent = editorialEvent

        // Event items exist only on the first page and only when an editorial event is known.
        if (isInitial && editorialEvent != null) {

            // Display menu
            if (editorialEvent.menu != null) {
                val menuStartDate = editorialEvent.menuStartDate
                val currentDate = Date()
                // The menu appears only after its start date has passed; it then marks that the
                // first block's picto links should be hidden.
                if (menuStartDate != null && menuStartDate.before(currentDate)) {
                    items.add(MenuItem(eventKey, editorialEvent.menu))
                    firstBlockContainsPicto = true
                }
            }

            // Display promotion zone if countdown date not reached
            val countDownEndDate = editorialEvent.countDownEndDate
            // The promotion item shows only while the countdown end date is still in the future.
            if (countDownEndDate != null && countDownEndDate.after(Date())) {
                items.add(
                    PromotionItem(
                        eventKey,
                        editorialEvent.picto,
                        editorialEvent.shortTitle,
                        editorialEvent.countDownEndDate
                    ))
            }

        }

        // Map portal blocks to items
        for (blockIndex in (0 until portal.size)) {

            val block = portal[blockIndex]

            if (block is ContentListBlock) {

                // Hide picto links of the first block when the menu is displayed
                val displayPictoLinks = (blockIndex != 0) || !firstBlockContainsPicto
                convertContentListBlock(block, items, displayPictoLinks)

            } else if (block is HtmlBlock) {
                block.title?.let {
                    items.add(TitleItem(block.eventKey, it))
                }
                items.add(
                    HtmlItem(block.eventKey, block.html, block.height)
                )
            } else if (block is CtaBlock) {

                // Subscribers get no call-to-action item.
                if (!isUserSubscribed) {

                    items.add(
                        CtaItem(
                            block.eventKey,
                            block.title,
                            block.description,
                            block.links
                        )
                    )

                }

            } else if (block is AdBlock) {

                // Ad list blocks need both a non-subscribed user and GAM ads enabled; each ad's
                // targeting is passed on without a null check.
                if (!isUserSubscribed && shouldGamAdsBeDisplayed) {
                    items.add(
                        AdListItem(
                            block.eventKey,
                            block.title,
                            block.ads.map {
                                DfpAdItem(DfpAdLoaderHelper.getAdTargetingForPortal(it.targeting, portal.url))
                            },
                            block.moreLink
                        )
                    )
                }

            } else if (block is EntityBlock) {

                items.add(
                    EntityItem(
                        block.eventKey,
                        block.title,
                        block.backgroundImageUrl,
                        block.entities,
                        block.moreLink
                    )
                )

            } else if (block is PollBlock) {
                // Poll fields are passed through unchanged; block types not handled by any branch
                // add nothing.
                items.add(
                    PollItem(
                        block.eventKey,
                        block.key,
                        block.headline,
                        block.title,
                        block.isOpen,
                        block.isProtected,
                        block.canDisplayResults,
                        block.link,
                        block.options,
                        block.numberOfVotes,
                        block.isCompact
                    )
                )
            }

        } // End of blocks mapping

        // Insert ads in the items
        if (shouldGamAdsBeDisplayed || shouldTaboolaAdsBeDisplayed) {
            // When neither ad type is enabled the list is kept as is and globalIndex does not
            // move.
            items = getItemsWithAds(items, portal.adElements, portal.url)
        }

        // Add page data to the last item
        val lastItem = items.lastOrNull()
        // If the list is empty or the last item is not a PortalItemBase, no key is stored, so
        // getKeyFromValue returns null and hasMorePagesToLoad then reports no further pages.
        if (lastItem is PortalItemBase) {
            lastItem.pageData = PageData(currentPageNumber, portal.hasNextPage)
        }

        return items

    }

    /**
     * Only PortalItemBase items can carry a key; any other item, or null, gives null.
     */
    override fun getKeyFromValue(item: ItemBase?): PageData? {
        return if (item != null && item is PortalItemBase) {
            item.pageData
        } else {
            null
        }
    }

    /**
     * With a known editorial event the request is made at once: the page after the key's page, or
     * page 1 when there is no key.
     */
    override fun getPage(pageData: PageData?, pageSize: Int): LiveData<ResourceBase<Portal>> {

        // Use editorial event if set
        if (editorialEvent != null) {
            return portalRepository.getPortal(
                eventKey,
                pageData?.getNextPageNumber() ?: 1,
                pageSize
            )
        }

        // Use a mediator live data to cope with null editorial event
        val portalLiveData = MediatorLiveData<ResourceBase<Portal>>()

        // MediatorLiveData sources are added on the main thread, so the wiring is posted to the
        // main executor and the still-empty mediator is returned right away.
        appExecutors.mainThread.execute {

            // Add editorial event source
            val editorialEventLiveData = editorialEventRepository.getLiveData()
            // Until the editorial event resource is final, a loading state is posted; once final,
            // this source is removed, the event is read again and the portal request starts,
            // whether or not the event was found.
            portalLiveData.addSource(editorialEventLiveData, { editorialEventResource ->

                if (editorialEventResource != null && editorialEventResource.isFinal) {

                    // Get editorial event and remove the source for editorial event
                    portalLiveData.removeSource(editorialEventLiveData)
                    editorialEvent =
                        editorialEventRepository.getEditorialEventsValueByKey(eventKey)

                    // Add portal source
                    val newLiveData = portalRepository.getPortal(
                        eventKey,
                        pageData?.getNextPageNumber() ?: 1,
                        pageSize
                    )
                    // Forwards every portal resource, including the final one, and detaches the
                    // portal source once a final resource arrives.
                    portalLiveData.addSource(newLiveData, {
                        if (it != null && it.isFinal) {
                            portalLiveData.removeSource(newLiveData)
                        }
                        portalLiveData.postValue(it)
                    })

                } else {
                    // Post a loading state until editorial events are loaded
                    portalLiveData.postValue(ResourceLoading())
                }
            })
        }

        return portalLiveData
    }

    /**
     * A missing key, or a key whose page reported no next page, ends paging.
     */
    override fun hasMorePagesToLoad(pageData: PageData?): Boolean {
        return pageData != null && pageData.hasNextPage
    }

    /**
     * Keeps the settings so each createDataSource call builds a fresh PortalDataSource with all
     * counters at their starting values.
     */
    class Factory(
        private val eventKey: String,
        private val portalRepository: PortalRepository,
        private val editorialEventRepository: EditorialEventRepository,
        private val shouldGamAdsBeDisplayed: Boolean,
        private val shouldTaboolaAdsBeDisplayed: Boolean,
        isUserAuthenticated: Boolean,
        private val isUserSubscribed: Boolean,
        appExecutors: AppExecutors
    ) :
        ItemKeyedDataSourceBase.Factory<PageData, ItemBase, Portal>(
            isUserAuthenticated,
            appExecutors
        ) {

        override fun createDataSource(): ItemKeyedDataSourceBase<PageData, ItemBase, Portal> {
            return PortalDataSource(
                eventKey,
                portalRepository,
                editorialEventRepository,
                shouldGamAdsBeDisplayed,
                shouldTaboolaAdsBeDisplayed,
                isUserAuthenticated,
                isUserSubscribed,
                appExecutors
            )
        }

    }

}
