/*
 * Binds a portal AdListItem into a cell: an optional title, one Google ad view for each entry of
 * item.ads that the loader returns, and a "more" link. newInstance inflates the layout and fixes
 * the width used for every ad request. applySkin colours the cell from the skin, and bindView
 * fills it with the item's data. Each holder creates its own DfpAdLoaderHelper and asks it for ads
 * by their index within the item.
 */
package com.e_i.presse.view.contentlist.viewholder.portal

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.e_i.presse.R
import com.e_i.presse.core.utils.ViewUtils
import com.e_i.presse.helpers.dfpads.DfpAdLoaderHelper
import com.e_i.presse.helpers.editorialevent.SkinHelper
import com.e_i.presse.repository.portal.items.AdListItem
import com.e_i.presse.view.contentlist.portal.LinkView

/**
 * Portal cell listing Google ads under a title, with an optional "more" link. The ads are loaded
 * at the width given when the holder was created.
 */
class AdListViewHolder private constructor(
        itemView: View,
        private val availableWidth: Int,
        private val listener: Listener
) : PortalViewHolderBase<AdListItem>(itemView) {

    interface Listener {
        fun userHasClickedOnLink(position: Int)
    }

    private val container: ConstraintLayout? = itemView.findViewById(R.id.container)
    private val titleTextView: TextView? = itemView.findViewById(R.id.tv_title)
    private val adsLayout: LinearLayout? = itemView.findViewById(R.id.ll_ads)
    private val moreLink: LinkView? = itemView.findViewById(R.id.v_more_link)
    private val adLoaderHelper = DfpAdLoaderHelper(itemView.context)

    override fun applySkin(skin: SkinHelper.Skin) {
        moreLink?.skin = skin
        moreLink?.setBackgroundColor(skin.accentColor)
        container?.setBackgroundColor(skin.lighterColor)
        titleTextView?.setTextColor(skin.textColor)
    }

    override fun bindView(item: AdListItem) {
        titleTextView?.text = item.title
        // A null or empty title hides the text view, so the cell shows no empty gap above the ads.
        titleTextView?.visibility = if (item.title.isNullOrEmpty()) View.GONE else View.VISIBLE

        // The holder is reused: ads of the previous item are removed first. Ads that fail to be
        // created are skipped.
        adsLayout?.removeAllViews()
        // The index is the position passed to the loader, so the first ad of every item is
        // requested at position 0.
        item.ads.forEachIndexed { index, ad ->
            adLoaderHelper.loadAdAtPosition(index, ad.targeting, availableWidth)?.let { adView ->
                (adView.parent as? ViewGroup)?.removeView(adView)
                adsLayout?.addView(adView)
            }
        }

        if (item.moreLink != null) {
            moreLink?.link = item.moreLink
            // adapterPosition is read when the link is clicked, not when the cell is bound, so it
            // gives the cell's current place in the list.
            moreLink?.setOnClickListener { listener.userHasClickedOnLink(adapterPosition) }
            moreLink?.visibility = View.VISIBLE
        } else {
            // The link is hidden explicitly because a reused holder may still be showing the
            // previous item's link.
            moreLink?.visibility = View.GONE
        }
    }

    companion object {
        fun newInstance(parent: ViewGroup, availableWidth: Int, listener: Listener) = AdListViewHolder(
                ViewUtils.inflateView(parent, R.layout.portal_ad_list_layout),
                availableWidth,
                listener
        )
    }
}
