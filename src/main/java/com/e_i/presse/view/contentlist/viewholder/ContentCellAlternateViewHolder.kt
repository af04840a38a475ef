package com.e_i.presse.view.contentlist.viewholder

import android.graphics.PorterDuff
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.e_i.presse.R
import com.e_i.presse.core.utils.ViewUtils
import com.e_i.presse.helpers.contenthistory.HistoryState
import com.e_i.presse.utils.ImageUtils
import com.e_i.presse.view.utils.ImageLoadingUtils

/**
 * Content cell ViewHolder with an alternate color scheme. Used to display cells in a list
 * where text is in white color.
 */
class ContentCellAlternateViewHolder(itemView: View, listener: ContentCellRegularViewHolder.Listener) : ContentCellRegularViewHolder(itemView,
    listener) {

    companion object {

        /**
         * Creates a new view holder. It inflates the layout and sets all necessary properties.
         * @param parent: 'ViewGroup' that contains the created cell.
         * @param listener: Object which will listen to user actions.
         * @return An instance of 'ContentCellAlternateViewHolder'.
         */
        fun newInstance(parent: ViewGroup, listener: Listener): ContentCellAlternateViewHolder {
            return ContentCellAlternateViewHolder(
                ViewUtils.inflateView(parent, R.layout.content_cell_alternate_layout),
                listener)
        }
    }

    //region ContentCellRegularViewHolder

    override fun getContentTypeIconTintColor(): Int = R.color.main

    /**
     * These return color resource ids, not color values. Every history state gets the same color,
     * so read and unread look alike here.
     */
    override fun getHeadlineTextColor(historyState: HistoryState): Int = R.color.main
    override fun getTextColor(historyState: HistoryState): Int = R.color.invariant_white

    override fun setHeadline(
        headline: String?, isOngoingLive: Boolean,
        historyState: HistoryState,
        contentSkin: String?
    ) {
        // Super runs first, so the color set below overrides whatever it chose.
        super.setHeadline(headline, isOngoingLive, historyState, contentSkin)

        // Headline color depending on history
        headlineTextView?.let {
            // An ongoing live headline is black. All others use the history color.
            val headlineColor = ContextCompat.getColor(itemView.context,
                if (isOngoingLive) R.color.invariant_black else getHeadlineTextColor(historyState))
            it.setTextColor(headlineColor)
        }
    }

    override fun setImage(
        imageUrl: String?,
        imageDescription: String?,
        historyState: HistoryState
    ) {

        // A null or empty URL shows the placeholder stretched with FIT_XY. Otherwise the
        // placeholder shows while the formatted URL loads center-cropped.
        if (imageUrl.isNullOrEmpty()) {
            imageView?.scaleType = ImageView.ScaleType.FIT_XY
            imageView?.setImageResource(R.drawable.sh_placeholder)
        } else {
            // The URL is formatted differently for tablet and phone.
            val formattedUrl = ImageUtils.getUrlForContentHeaderDisplay(imageUrl, isTablet())
            ImageLoadingUtils.loadImageFromUrl(
                imageView,
                formattedUrl,
                R.drawable.sh_placeholder,
                ImageView.ScaleType.CENTER_CROP
            )
        }

        // A null description leaves the current content description unchanged.
        imageDescription?.let { imageView?.contentDescription = it }
    }

    /**
     * A selected icon is tinted solid white. When unselected, ADD with transparent adds zero, so
     * the icon keeps its own colors.
     */
    override fun tintReadLaterIcon() {
        readLaterImageView?.let {
            if (it.isSelected) {
                readLaterImageView?.setColorFilter(ContextCompat.getColor(itemView.context, R.color.invariant_white),
                    PorterDuff.Mode.SRC_ATOP)
            } else {
                readLaterImageView?.setColorFilter(ContextCompat.getColor(itemView.context, R.color.transparent),
                    PorterDuff.Mode.ADD)
            }
        }
    }

    //endregion
}
