/*
 * Shows a content cell in header form: it keeps the regular cell binding, centres the restricted
 * icon horizontally, and loads the image through a header-specific URL. The image view is hidden
 * when there is no URL.
 */
package com.e_i.presse.view.contentlist.viewholder

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.view.isVisible
import com.e_i.presse.R
import com.e_i.presse.core.utils.ViewUtils
import com.e_i.presse.helpers.contenthistory.HistoryState
import com.e_i.presse.utils.ImageUtils
import com.e_i.presse.view.utils.ImageLoadingUtils

open class ContentCellHeaderViewHolder(
    itemView: View,
    listener: ContentCellRegularViewHolder.Listener,
) : ContentCellRegularViewHolder(itemView, listener) {
    companion object {
        fun newInstance(
            parent: ViewGroup,
            listener: ContentCellRegularViewHolder.Listener,
        ): ContentCellHeaderViewHolder = ContentCellHeaderViewHolder(
            itemView = ViewUtils.inflateView(parent, R.layout.content_cell_header_layout),
            listener = listener,
        )
    }

    override fun getRestrictedIconAlignment(): Int = Gravity.CENTER_HORIZONTAL

    override fun setImage(imageUrl: String?, imageDescription: String?, historyState: HistoryState) {
        // A null or empty URL hides the image view instead of loading.
        if (!imageUrl.isNullOrEmpty()) {
            imageView?.isVisible = true

            // isTablet() selects the URL variant. The placeholder drawable shows while the image
            // loads, and the result is centre-cropped.
            ImageLoadingUtils.loadImageFromUrl(
                imageView,
                ImageUtils.getUrlForContentHeaderDisplay(imageUrl, isTablet()),
                R.drawable.sh_placeholder,
                ImageView.ScaleType.CENTER_CROP,
            )
        } else {
            imageView?.isVisible = false
        }

        // Only a non-null description is written, so with null the view keeps whatever description
        // it already had.
        imageDescription?.run {
            imageView?.contentDescription = this
        }
    }
}
