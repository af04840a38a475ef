/*
 * Adapts a paged list of portal items, ads and content for a RecyclerView by mapping each item
 * class (and, for content items, its display kind) to a view-type id, building the matching view
 * holder and binding it. The adapter implements the click and scroll listener interfaces of its
 * view holders and forwards nearly every event to the single Listener, often adding the parent
 * position. View holders that implement HotUpdatable are tracked only while attached to the
 * window, so consent script and saved-vote updates reach visible holders at once. Holders bound
 * later get the consent script during binding.
 */
package com.e_i.presse.view.contentlist.portal

import android.annotation.SuppressLint
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.e_i.presse.BaseApplication
import com.e_i.presse.helpers.dfpads.DfpAdLoaderHelper
import com.e_i.presse.helpers.nativeads.taboola.TaboolaHelper
import com.e_i.presse.helpers.nativeads.taboola.TaboolaLoaderHelper
import com.e_i.presse.repository.content.`object`.DfpAdItem
import com.e_i.presse.repository.content.`object`.ItemBase
import com.e_i.presse.repository.content.`object`.TaboolaAdItem
import com.e_i.presse.repository.portal.items.AdListItem
import com.e_i.presse.repository.portal.items.ContentItem
import com.e_i.presse.repository.portal.items.CtaItem
import com.e_i.presse.repository.portal.items.CustomItem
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
import com.e_i.presse.view.PagedListWithLoaderAdapterBase
import com.e_i.presse.view.contentlist.viewholder.ContentCellRegularViewHolder
import com.e_i.presse.view.contentlist.viewholder.DfpAdViewHolder
import com.e_i.presse.view.contentlist.viewholder.custom.CustomCellViewHolder
import com.e_i.presse.view.contentlist.viewholder.custom.GalleryCellViewHolder
import com.e_i.presse.view.contentlist.viewholder.custom.MagazineCellViewHolder
import com.e_i.presse.view.contentlist.viewholder.portal.AdListViewHolder
import com.e_i.presse.view.contentlist.viewholder.portal.CtaViewHolder
import com.e_i.presse.view.contentlist.viewholder.portal.EntityViewHolder
import com.e_i.presse.view.contentlist.viewholder.portal.HighlightedContentAltViewHolder
import com.e_i.presse.view.contentlist.viewholder.portal.HighlightedContentViewHolder
import com.e_i.presse.view.contentlist.viewholder.portal.HotUpdatable
import com.e_i.presse.view.contentlist.viewholder.portal.HtmlViewHolder
import com.e_i.presse.view.contentlist.viewholder.portal.MenuViewHolder
import com.e_i.presse.view.contentlist.viewholder.portal.MoreLinkViewHolder
import com.e_i.presse.view.contentlist.viewholder.portal.PictoLinksViewHolder
import com.e_i.presse.view.contentlist.viewholder.portal.PollViewHolder
import com.e_i.presse.view.contentlist.viewholder.portal.PortalViewHolderBase
import com.e_i.presse.view.contentlist.viewholder.portal.PromotionInPortalViewHolder
import com.e_i.presse.view.contentlist.viewholder.portal.TimelineContentViewHolder
import com.e_i.presse.view.contentlist.viewholder.portal.TimelineFadedContentViewHolder
import com.e_i.presse.view.contentlist.viewholder.portal.TitleViewHolder
import com.e_i.presse.view.taboola.TaboolaViewHolder

/**
 * [PortalAdapter] is the [RecyclerView.Adapter] class used to manage data displayed in portals.
 */
class PortalAdapter(
        private val gamLoaderHelper: DfpAdLoaderHelper,
        private val taboolaLoaderHelper: TaboolaLoaderHelper,
        private val provider: Provider,
        private val listener: Listener,
) : PagedListWithLoaderAdapterBase<ItemBase>(listener, DIFF_CALLBACK),
        PictoLinksViewHolder.Listener,
        ContentCellRegularViewHolder.Listener,
        CustomCellViewHolder.Listener,
        CtaViewHolder.Listener,
        AdListViewHolder.Listener,
        EntityViewHolder.Listener,
        MoreLinkViewHolder.Listener,
        TaboolaHelper.Listener,
        HtmlViewHolder.Listener,
        PollViewHolder.Listener
{
    // View-type ids returned by getItemViewType and switched on in getViewHolder; each id must
    // stay unique and must appear in both places, or the item falls back to the regular content
    // cell.
    companion object {
        // Types
        private const val MENU_TYPE = 0
        private const val PICTO_LINKS_TYPE = 1
        private const val PROMOTION_TYPE = 2
        private const val TITLE_TYPE = 3
        private const val MORE_LINK_TYPE = 4
        private const val HIGHLIGHTED_CONTENT_TYPE = 5
        private const val HIGHLIGHTED_CONTENT_ALT_TYPE = 6
        private const val CONTENT_TIMELINE_TYPE = 7
        private const val CONTENT_TIMELINE_FADED_TYPE = 8
        private const val CONTENT_REGULAR_TYPE = 9
        private const val MAGAZINE_TYPE = 10
        private const val GALLERY_TYPE = 11
        private const val CTA_TYPE = 12
        private const val HTML_TYPE = 13
        private const val ENTITY_TYPE = 14
        private const val POLL_TYPE = 15
        private const val AD_LIST_TYPE = 16
        private const val GAM_AD_TYPE = 17
        private const val TABOOLA_AD_TYPE = 18

        // Callbacks
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<ItemBase>() {
            // Identity and equality are the same test here: an item counts as the same entry only
            // when it is equal to the old one.
            override fun areItemsTheSame(
                oldItem: ItemBase,
                newItem: ItemBase
            ): Boolean {
                return oldItem == newItem
            }

            // Suppresses the lint warning about comparing items with equals inside a DiffUtil
            // callback.
            @SuppressLint("DiffUtilEquals")
            override fun areContentsTheSame(
                oldItem: ItemBase,
                newItem: ItemBase
            ): Boolean =
                if (oldItem is PortalItemBase && newItem is PortalItemBase)
                    // Portal items delegate the content check to the item itself, and only when
                    // both sides are portal items.
                    oldItem.areContentTheSame(newItem)
                else if (oldItem is DfpAdItem && newItem is DfpAdItem)
                    // Two GAM ad items have equal content when their targeting matches. Any other
                    // pairing, including two Taboola items, returns false, so DiffUtil reports a
                    // change and the row is rebound.
                    oldItem.targeting == newItem.targeting
                else
                    false
        }
    }

    // Private properties
    private val hotUpdatableHolders = mutableListOf<HotUpdatable>()
    // Handed to every magazine and gallery holder, so their inner lists draw recycled views from
    // one pool.
    private val sharedPool = RecyclerView.RecycledViewPool()
    // Read once when the adapter is built; it supplies the read or unread state passed to regular
    // content cells when they are bound.
    private val historyStateHelper =
            BaseApplication.getApplication().navigationHistoryHelper

    // Public properties
    var consentJavaScript: String? = null
        set(value) {
            field = value
            // A null value is only stored. Holders that are already attached keep the script they
            // last received.
            value?.let {
                hotUpdatableHolders
                        .filterIsInstance<HtmlViewHolder>()
                        .forEach { holder -> holder.setConsentJavaScript(it) }
            }
        }

    // Maps an adapter position to the scroll offset inside that custom cell. While this is null,
    // offsets are neither saved in userHasScrolled nor restored in bindViewHolder.
    var scrollPositions: HashMap<Int, Int>? = null

    // Lets a nested view holder stop the parent list from scrolling by passing the request to the
    // listener.
    override fun disableParentListScroll(value: Boolean) {
        listener.disableListScroll(value)
    }

    // PagedListWithLoaderAdapterBase
    override fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (viewType) {
            // Holders created with this adapter as an argument report their clicks back through
            // the overrides below.
            PICTO_LINKS_TYPE -> PictoLinksViewHolder.newInstance(parent, this)
            PROMOTION_TYPE -> PromotionInPortalViewHolder.newInstance(parent)
            TITLE_TYPE -> TitleViewHolder.newInstance(parent)
            HIGHLIGHTED_CONTENT_TYPE -> HighlightedContentViewHolder.newInstance(
                    parent,
                    this
            )
            HIGHLIGHTED_CONTENT_ALT_TYPE -> HighlightedContentAltViewHolder.newInstance(
                    parent,
                    this
            )
            MORE_LINK_TYPE -> MoreLinkViewHolder.newInstance(parent, this)
            CONTENT_TIMELINE_TYPE -> TimelineContentViewHolder.newInstance(parent, this)
            CONTENT_TIMELINE_FADED_TYPE -> TimelineFadedContentViewHolder.newInstance(
                    parent,
                    this
            )
            CONTENT_REGULAR_TYPE -> ContentCellRegularViewHolder.newInstance(parent, this)
            // Magazine and gallery cells share sharedPool, so their nested views are reused across
            // cells.
            MAGAZINE_TYPE -> MagazineCellViewHolder.newInstance(parent, this, sharedPool)
            GALLERY_TYPE -> GalleryCellViewHolder.newInstance(parent, this, sharedPool)
            MENU_TYPE -> MenuViewHolder.newInstance(parent, this)
            CTA_TYPE -> CtaViewHolder.newInstance(parent, this)
            HTML_TYPE -> HtmlViewHolder.newInstance(parent, this)
            ENTITY_TYPE -> EntityViewHolder.newInstance(parent, this)
            POLL_TYPE -> PollViewHolder.newInstance(parent, this)
            GAM_AD_TYPE -> DfpAdViewHolder.newInstance(parent)
            // The available width is read from the provider when the holder is created, not when
            // it is bound.
            AD_LIST_TYPE -> AdListViewHolder.newInstance(
                    parent,
                    provider.getAvailableWidth(),
                    this
            )
            TABOOLA_AD_TYPE -> TaboolaViewHolder.newInstance(parent)
            else -> ContentCellRegularViewHolder.newInstance(parent, this)
        }

    // Tracking starts on attach, so hotUpdatableHolders holds only holders currently on screen.
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)

        if (holder is HotUpdatable) {
            // Added on attach and removed on detach, which keeps the list in step with the visible
            // holders.
            hotUpdatableHolders += holder
        }
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)

        if (holder is HotUpdatable) {
            hotUpdatableHolders -= holder
        }
    }

    // The first branch whose holder type matches is used. If the item does not have the class
    // expected for that holder, nothing is bound and the holder keeps its old content.
    override fun bindViewHolder(holder: RecyclerView.ViewHolder, position: Int, item: ItemBase) {
        when (holder) {
            is PortalViewHolderBase<*> -> if (item is PortalItemBase) {
                holder.bind(item)
                // Setting the script on each bind covers HTML holders that were not attached when
                // consentJavaScript was last set.
                if (holder is HtmlViewHolder) {
                    consentJavaScript?.let { holder.setConsentJavaScript(it) }
                }
            }
            is ContentCellRegularViewHolder -> if (item is ContentItem) {
                val contentViewHolder = holder

                val content = item.content
                val contentHistoryState = historyStateHelper.getContentHistoryState(content)
                // The separator is dropped for the first row and for a row that directly follows a
                // title or more-link item. For example, a content item at position 3 under a
                // TitleItem at 2 is bound without a separator.
                if (position == 0 || getItem(position - 1) is TitleItem || getItem(position - 1) is MoreLinkItem) {
                    contentViewHolder.bindWithNoSeparator(content, contentHistoryState)
                } else {
                    contentViewHolder.bind(content, contentHistoryState)
                }

                // Clicks on faded timeline items get no listener from this step. The adapter
                // position is read when the click happens, so it stays correct after rows shift.
                if (item.itemType != ContentItem.ContentItemType.TIMELINE_FADED) {
                    holder.itemView.setOnClickListener {
                        listener.userHasClickedOnContent(contentViewHolder.adapterPosition)
                    }
                }

                // The elvis operator binds tighter than the comparison, so a missing page number
                // counts as 0. The callback fires only for page numbers of 2 or more, for example
                // once for an item whose page is 2.
                if (item.pageData?.currentPageNumber ?: 0 > 1) {
                    listener.lastContentOfPageHasBeenBound(position)
                }
            }
            is CustomCellViewHolder -> if (item is CustomItem) {
                val contentViewHolder = holder

                val contents = item.contents
                // The saved offset is looked up by the holder's adapter position; when none is
                // stored the inner list starts at offset 0.
                val scrollPosition = scrollPositions?.get(contentViewHolder.adapterPosition) ?: 0
                contentViewHolder.bind(contents, scrollPosition, item.eventKey)
            }
            is DfpAdViewHolder -> if (item is DfpAdItem) {
                // The ad is requested per list position with the item's targeting and the width
                // available at bind time.
                holder.bind(gamLoaderHelper.loadAdAtPosition(position, item.targeting, provider.getAvailableWidth()))
            }
            is TaboolaViewHolder -> if (item is TaboolaAdItem) {
                // Passing this adapter as the Taboola listener routes content clicks and consent
                // actions back through the forwarding methods below.
                holder.bind(taboolaLoaderHelper.getTaboolaView(item, this))
            }
        }
    }

    override fun getItemViewType(position: Int, item: ItemBase): Int =
        when (item) {
            is PictoLinksItem -> PICTO_LINKS_TYPE
            is PromotionItem -> PROMOTION_TYPE
            is TitleItem -> TITLE_TYPE
            is MoreLinkItem -> MORE_LINK_TYPE
            is ContentItem -> when (item.itemType) {
                // Content items choose their layout by itemType; any kind not listed here uses the
                // regular cell.
                ContentItem.ContentItemType.HIGHLIGHTED -> HIGHLIGHTED_CONTENT_TYPE
                ContentItem.ContentItemType.HIGHLIGHTED_ALT -> HIGHLIGHTED_CONTENT_ALT_TYPE
                ContentItem.ContentItemType.TIMELINE -> CONTENT_TIMELINE_TYPE
                ContentItem.ContentItemType.TIMELINE_FADED -> CONTENT_TIMELINE_FADED_TYPE
                else -> CONTENT_REGULAR_TYPE
            }
            is MagazineItem -> MAGAZINE_TYPE
            is GalleryItem -> GALLERY_TYPE
            is MenuItem -> MENU_TYPE
            is CtaItem -> CTA_TYPE
            is HtmlItem -> HTML_TYPE
            is EntityItem -> ENTITY_TYPE
            is PollItem -> POLL_TYPE
            is AdListItem -> AD_LIST_TYPE
            is DfpAdItem -> GAM_AD_TYPE
            is TaboolaAdItem -> TABOOLA_AD_TYPE
            else -> CONTENT_REGULAR_TYPE
        }

    // The custom cell reports its own position inside the parent cell at parentPosition
    override fun userHasClickedOnCustomCellContent(position: Int, parentPosition: Int) {
        listener.userHasClickedOnContent(parentPosition, position)
    }

    // The parent cell's position goes first and the inner position becomes the listener's
    // subPosition.
    override fun userHasClickedOnCustomCellReadLater(position: Int, parentPosition: Int, isSelected: Boolean) {
        listener.userHasClickedOnReadLaterButton(parentPosition, position, isSelected)
    }

    override fun userHasClickedOnLink(position: Int) {
        listener.userHasClickedOnLink(position)
    }

    override fun userHasClickedOnLink(position: Int, subPosition: Int) {
        listener.userHasClickedOnLink(position, subPosition)
    }

    // A null subPosition tells the listener that the click came from a top-level cell, not from a
    // cell inside a custom cell.
    override fun userHasClickedOnReadLaterButton(position: Int, isSelected: Boolean) {
        listener.userHasClickedOnReadLaterButton(position, null, isSelected)
    }

    override fun userHasClickedOnEntity(position: Int, subPosition: Int) {
        listener.userHasClickedOnEntity(position, subPosition)
    }

    // HtmlViewHolder.Listener
    override fun userHasClickedOnHtmlLink(url: String) {
        // Links tapped inside HTML content reach the listener by URL, not by position.
        listener.userHasClickedOnLink(url)
    }

    // TaboolaHelper.Listener
    override fun userHasClickedOnTaboolaContent(url: String, isOrganic: Boolean) {
        listener.userHasClickedOnTaboolaContent(url, isOrganic)
    }

    override fun userHasClickedOnCmpAuthorizeAll() {
        listener.userHasClickedOnCmpAuthorizeAll()
    }

    override fun userHasClickedOnCmpAuthorizeExternalContent(purposeIds: List<String>, vendorIds: List<String>) {
        listener.userHasClickedOnCmpAuthorizeExternalContent(purposeIds, vendorIds)
    }

    override fun userHasClickedOnCmpShowNotice() {
        listener.userHasClickedOnCmpShowNotice()
    }

    // PollViewHolder.Listener
    override fun userHasClickedOnVote(position: Int, optionPosition: Int) {
        // Forwarded to userHasClickOnVoteOption, with the option index as the subPosition.
        listener.userHasClickOnVoteOption(position, optionPosition)
    }

    // PollViewHolder.Listener
    override fun userHasClickedToSeeVote(position: Int) {
        // A request to see the poll results is reported as a link click on the poll's position.
        listener.userHasClickedOnLink(position)
    }

    override fun userHasScrolled(position: Int, scrollPosition: Int) {
        // The offset is stored first, if tracking is on, so a later rebind at this position
        // restores it; the listener is then notified either way.
        scrollPositions?.put(position, scrollPosition)
        listener.userHasNestedScrolled(position, scrollPosition)
    }

    // Only poll holders that are currently attached are told, each receiving the poll key to match
    // against its own poll.
    fun voteHasBeenSaved(pollKey: String) {
        hotUpdatableHolders
                .filterIsInstance<PollViewHolder>()
                .forEach { pollViewHolder -> pollViewHolder.voteHasBeenSaved(pollKey) }
    }

    // Listener
    interface Listener: PagedListWithLoaderAdapterBase.PagedListWithLoaderAdapterListener {
        /**
         * Called with true or false to turn the host list's scrolling off or back on.
         */
        fun disableListScroll(value: Boolean)

        fun lastContentOfPageHasBeenBound(position: Int)

        /**
         * subPosition defaults to null for top-level items and carries the inner index for items
         * inside a custom cell.
         */
        fun userHasClickedOnContent(position: Int, subPosition: Int? = null)

        fun userHasClickedOnLink(position: Int, subPosition: Int? = null)

        /**
         * subPosition comes first and may be null, so callers name isSelected when they omit it.
         */
        fun userHasClickedOnReadLaterButton(position: Int, subPosition: Int? = null, isSelected: Boolean)

        fun userHasClickedOnEntity(position: Int, subPosition: Int)

        fun userHasClickOnVoteOption(position: Int, subPosition: Int)

        fun userHasClickedOnLink(url: String)

        fun userHasClickedOnTaboolaContent(url: String, isOrganic: Boolean)

        fun userHasNestedScrolled(position: Int, scrollPosition: Int)

        fun userHasClickedOnCmpAuthorizeAll()

        fun userHasClickedOnCmpAuthorizeExternalContent(purposeIds: List<String>, vendorIds: List<String>)

        fun userHasClickedOnCmpShowNotice()
    }

    // Interface
    interface Provider {
        /**
         * Queried for GAM ads at every bind and for ad-list holders at creation.
         */
        fun getAvailableWidth(): Int
    }
}
