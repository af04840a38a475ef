/*
 * Gallery variant of the custom row item holder. It loads the item's image at the wide-display
 * URL, center-cropped with a placeholder, and sets the image's content description when one is
 * given.
 */
package com.e_i.presse.view.contentlist.viewholder.custom

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.e_i.presse.R
import com.e_i.presse.core.utils.ViewUtils
import com.e_i.presse.helpers.contenthistory.HistoryState
import com.e_i.presse.utils.ImageUtils
import com.e_i.presse.view.utils.ImageLoadingUtils

class GalleryCellItemViewHolder : CustomCellItemViewHolder {

    companion object {
        fun newInstance(parent: ViewGroup, parentAdapterPosition :Int, listener : CustomCellViewHolder.Listener): GalleryCellItemViewHolder {
            val view = ViewUtils.inflateView(parent, R.layout.content_cell_gallery_item_layout)
            return GalleryCellItemViewHolder(view, parentAdapterPosition, listener)
        }
    }

    constructor(itemView : View, parentAdapterPosition: Int, listener: CustomCellViewHolder.Listener)
            : super(itemView, parentAdapterPosition, listener)

    /**
     * Exactly one loader call runs per bind. A non-empty URL is rewritten for wide display, and a
     * null or empty one is passed to the loader as null.
     */
    override fun setImage(imageUrl: String?, imageDescription: String?, historyState: HistoryState) {
        // A null or empty URL starts no load; the placeholder is shown instead.
        imageUrl?.let {
            if (it.isNotEmpty()) {
                ImageLoadingUtils.loadImageFromUrl(
                    imageView, ImageUtils.getUrlForWideDisplay(it),
                    R.drawable.sh_placeholder,
                    ImageView.ScaleType.CENTER_CROP
                )
            }
        }
        if (imageUrl.isNullOrEmpty()) {
            ImageLoadingUtils.loadImageFromUrl(imageView, null, R.drawable.sh_placeholder, ImageView.ScaleType.CENTER_CROP)
        }
        // A null description leaves the view's previous content description in place, including on
        // a recycled holder.
        imageDescription?.let {
            imageView?.apply {
                contentDescription = it
            }
        }
    }

}
