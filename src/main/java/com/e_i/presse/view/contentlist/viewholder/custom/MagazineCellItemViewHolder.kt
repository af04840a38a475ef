/*
 * Magazine variant of the custom row item holder. It loads the item's image at the
 * magazine-display URL, center-cropped with a placeholder, and sets the image's content
 * description when one is given.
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

class MagazineCellItemViewHolder : CustomCellItemViewHolder {

    companion object {
        fun newInstance(parent: ViewGroup, parentAdapterPosition :Int, listener : CustomCellViewHolder.Listener): MagazineCellItemViewHolder {
            val view = ViewUtils.inflateView(parent, R.layout.content_cell_magazine_item_layout)
            return MagazineCellItemViewHolder(view, parentAdapterPosition, listener)
        }
    }

    constructor(itemView : View, parentAdapterPosition: Int, listener: CustomCellViewHolder.Listener) : super(itemView, parentAdapterPosition, listener)

    /**
     * The image is requested in the magazine format rather than the wide one that gallery items
     * use.
     */
    override fun setImage(imageUrl: String?, imageDescription: String?, historyState: HistoryState) {
        imageUrl?.let {
            // A null or empty URL starts no load; the placeholder is shown instead.
            if (it.isNotEmpty()) {
                ImageLoadingUtils.loadImageFromUrl(
                    imageView,
                    ImageUtils.getUrlForMagazineDisplay(it),
                    R.drawable.sh_placeholder,
                    ImageView.ScaleType.CENTER_CROP
                )
            }
        }
        // This branch and the non-empty branch above exclude each other, so each bind issues
        // exactly one load request.
        if (imageUrl.isNullOrEmpty()) {
            ImageLoadingUtils.loadImageFromUrl(imageView, null, R.drawable.sh_placeholder, ImageView.ScaleType.CENTER_CROP)
        }
        // When the description is null, the content description set by an earlier bind of this
        // holder stays.
        imageDescription?.let {
            imageView?.apply {
                contentDescription = it
            }
        }
    }
}
