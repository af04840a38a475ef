/*
 * A variant of HighlightedContentViewHolder that inflates portal_highlighted_content_alt_layout.
 * It inherits the headline, colour and click behaviour and overrides only setImage.
 */
package com.e_i.presse.view.contentlist.viewholder.portal

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.e_i.presse.R
import com.e_i.presse.core.utils.ViewUtils
import com.e_i.presse.helpers.contenthistory.HistoryState
import com.e_i.presse.utils.ImageUtils
import com.e_i.presse.view.contentlist.viewholder.ContentCellRegularViewHolder
import com.e_i.presse.view.utils.ImageLoadingUtils

class HighlightedContentAltViewHolder private constructor(
    itemView: View,
    listener: ContentCellRegularViewHolder.Listener

) : HighlightedContentViewHolder(itemView, listener) {

    /**
     * The parent runs first. A non-null URL then loads the header-sized image, chosen by
     * isTablet(), with a placeholder and centre-crop. A null URL leaves the image as
     * super.setImage set it.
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
     * The only way to build this holder, because its constructor is private.
     */
    companion object {
        fun newInstance(
            parent: ViewGroup,
            listener: ContentCellRegularViewHolder.Listener
        ) = HighlightedContentAltViewHolder(
            itemView = ViewUtils.inflateView(parent, R.layout.portal_highlighted_content_alt_layout),
            listener = listener
        )
    }
}
