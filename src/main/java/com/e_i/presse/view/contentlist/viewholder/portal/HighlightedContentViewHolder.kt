/*
 * Draws a highlighted portal content cell on top of ContentCellRegularViewHolder, changing how the
 * headline, colours and image appear. setHeadline chooses one of three cases: hidden when there is
 * neither a headline nor a skin, the skin's label and picto, or the plain headline. It then styles
 * the result as live or normal. When live, a separate label shows an animated icon tinted white.
 * Text colours do not depend on history state, and read-later tinting is switched off.
 */
package com.e_i.presse.view.contentlist.viewholder.portal

import android.annotation.SuppressLint
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.PorterDuff
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import com.e_i.presse.R
import com.e_i.presse.core.utils.ViewUtils
import com.e_i.presse.extensions._loadImageBeforeText
import com.e_i.presse.extensions._toPixelFromDp
import com.e_i.presse.helpers.contenthistory.HistoryState
import com.e_i.presse.helpers.editorialevent.SkinHelper
import com.e_i.presse.utils.ImageUtils
import com.e_i.presse.view.contentlist.viewholder.ContentCellRegularViewHolder
import com.e_i.presse.view.utils.ImageLoadingUtils

@SuppressLint("ClickableViewAccessibility")
open class HighlightedContentViewHolder(
    itemView: View,
    listener: ContentCellRegularViewHolder.Listener
) : ContentCellRegularViewHolder(itemView, listener) {

    /**
     * A second headline view, shown only for ongoing lives; it carries the animated icon.
     */
    private var onGoingLiveHeadLineTextView: TextView? = null

    init {
        onGoingLiveHeadLineTextView = itemView.findViewById(R.id.tv_headline_ongoing_live)
        // The larger touch zone forwards its clicks to the read later icon
        itemView.findViewById<View>(R.id.read_later_button_touch_zone)
            ?.setOnClickListener { readLaterImageView?.performClick() }
    }

    /**
     * Does nothing, so the base class's read-later icon tinting is skipped for this cell.
     */
    override fun tintReadLaterIcon() = Unit

    /**
     * Always main, whatever historyState is, so read and unread cells share one headline colour.
     */
    @ColorRes
    override fun getHeadlineTextColor(historyState: HistoryState): Int {
        return R.color.main
    }

    /**
     * Always invariant white, whatever historyState is.
     */
    @ColorRes
    override fun getTextColor(historyState: HistoryState): Int {
        return R.color.invariant_white
    }

    override fun setHeadline(headline: String?, isOngoingLive: Boolean, historyState: HistoryState, contentSkin: String?) {
        val skin = SkinHelper.getSkin(contentSkin, itemView.context)
        // INVISIBLE keeps the headline's space reserved, while the live label is removed with
        // GONE.
        if (headline.isNullOrEmpty() && skin == null) {
            headlineTextView?.visibility = View.INVISIBLE
            onGoingLiveHeadLineTextView?.visibility = View.GONE
        } else {
            // A skin found for contentSkin wins over headline. For example, a skin together with
            // headline "X" shows the skin's label, not "X".
            skin?.let {
                headlineTextView?.text = it.label
                headlineTextView?._loadImageBeforeText(it.picto, 16, 4, it.mainColor)
            } ?: run {
                headlineTextView?.text = headline
                // Clears any picto left from an earlier bind, since recycled views keep their
                // drawables.
                headlineTextView?._loadImageBeforeText(null, 0, 0, null)
                headlineTextView?.setCompoundDrawables(null, null, null, null)
            }
            headlineTextView?.visibility = View.VISIBLE
            // The live styling also applies when the text comes from a skin.
            if(isOngoingLive) {
                headlineTextView?.setTextColor(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.ongoing_live
                    )
                )
                headlineTextView?.background = ContextCompat.getDrawable(
                    itemView.context,
                    R.drawable.sh_rectangle_invariant_white_radius_0_2_2_0
                )
                onGoingLiveHeadLineTextView?.visibility = View.VISIBLE
                // A new animated icon is created on each live bind. If create returns null, the
                // label is shown without new icon setup.
                val icon = AnimatedVectorDrawableCompat.create(itemView.context, R.drawable.ic_ongoing_live)

                icon?.let {
                    val color = ContextCompat.getColor(itemView.context, R.color.invariant_white)
                    // BlendModeColorFilter exists only from API 29 (Q). Older versions use the
                    // PorterDuff mode overload.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        it.colorFilter = BlendModeColorFilter(color, BlendMode.SRC_ATOP)
                    } else {
                        it.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
                    }

                    onGoingLiveHeadLineTextView?.setCompoundDrawablesWithIntrinsicBounds(
                        it,
                        null,
                        null,
                        null
                    )

                    onGoingLiveHeadLineTextView?.compoundDrawablePadding =
                        4._toPixelFromDp(itemView.context)
                    onGoingLiveHeadLineTextView?.gravity = Gravity.CENTER_VERTICAL or Gravity.LEFT

                    // Started after it is attached, so the animation runs on the live label.
                    it.start()
                }
            } else {
                headlineTextView?.setTextColor(
                    ContextCompat.getColor(
                        itemView.context,
                        getHeadlineTextColor(historyState)
                    )
                )
                // The text colour and background are reset here because a recycled view may still
                // carry the live colour and shape.
                headlineTextView?.background = ContextCompat.getDrawable(
                    itemView.context,
                    R.drawable.sh_rectangle_invariant_white_radius_2
                )

                onGoingLiveHeadLineTextView?.visibility = View.GONE
            }
        }
    }

    /**
     * A non-null URL loads the header-sized image, chosen by isTablet(), with a placeholder and
     * centre-crop, after the base class has run.
     */
    override fun setImage(imageUrl: String?, imageDescription: String?, historyState: HistoryState) {
        super.setImage(imageUrl, imageDescription, historyState)
        if (imageUrl != null) {
            ImageLoadingUtils.loadImageFromUrl(
                imageView,
                ImageUtils.getUrlForContentHeaderDisplay(imageUrl, isTablet()),
                R.drawable.sh_placeholder,
                ImageView.ScaleType.CENTER_CROP
            )
        }
    }

    /**
     * Inflates portal_highlighted_content_layout into parent and wraps it in this holder.
     */
    companion object {
        fun newInstance(
            parent: ViewGroup,
            listener: ContentCellRegularViewHolder.Listener
        ) = HighlightedContentViewHolder(
            itemView = ViewUtils.inflateView(parent, R.layout.portal_highlighted_content_layout),
            listener = listener
        )
    }
}
