/*
 * Shows the detail page header: a category, a title and, in the image variant, a square-cropped
 * picture that reports taps to an optional listener. newInstance picks one of two layouts from
 * hasImage, and the views are looked up once at construction. bind fills them from a HeaderItem
 * before applying the zoom.
 */
package com.e_i.presse.view.pso.viewholder.detail

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.e_i.presse.R
import com.e_i.presse.core.utils.ViewUtils
import com.e_i.presse.utils.ImageUtils
import com.e_i.presse.view.common.CustomTextView
import com.e_i.presse.view.pso.detail.PsoDetailAdapter
import com.e_i.presse.view.pso.detail.PsoDetailViewModel
import com.e_i.presse.view.pso.viewholder.PsoViewHolderBase
import com.e_i.presse.view.utils.ImageLoadingUtils

class PsoDetailHeaderViewHolder private constructor(
    itemView: View,
    private val listener: PsoDetailAdapter.Listener?
) : PsoViewHolderBase<PsoDetailViewModel.PsoDetailItem>(itemView) {

    companion object {
        /**
         * Creates a new instance of [PsoDetailHeaderViewHolder]
         */
        fun newInstance(
            parent: ViewGroup,
            hasImage: Boolean,
            listener: PsoDetailAdapter.Listener? = null
        ) = PsoDetailHeaderViewHolder(
            itemView = ViewUtils.inflateView(
                parent = parent,
                layout = if (hasImage) {
                    R.layout.pso_detail_header_layout
                } else {
                    R.layout.pso_detail_header_no_image_layout
                }
            ),
            listener = listener
        )
    }

    /**
     * Used through safe calls below, so a layout without iv_image leaves it null. The two text
     * views are used without null checks, so every header layout must contain tv_category and
     * tv_title.
     */
    private val imageView = itemView.findViewById<ImageView>(R.id.iv_image)
    private val categoryTextView: CustomTextView = itemView.findViewById(R.id.tv_category)
    private val titleTextView: CustomTextView = itemView.findViewById(R.id.tv_title)

    override fun handleZoomLevelChange(zoomLevel: Float) {
        categoryTextView.setTextSizeWithZoom(zoomLevel)
        titleTextView.setTextSizeWithZoom(zoomLevel)
    }

    override fun bind(item: PsoDetailViewModel.PsoDetailItem, zoomLevel: Float?) {
        if (item is PsoDetailViewModel.HeaderItem) {
            // The image is loaded and made tappable only when the item has one; item.image is
            // smart-cast to non-null for the url lookup.
            if (item.image != null) {
                ImageLoadingUtils.loadImageFromUrl(
                    imageView,
                    ImageUtils.getUrlForSquareDisplay(item.image.imageUrl),
                    R.drawable.sh_placeholder,
                    ImageView.ScaleType.CENTER_CROP
                )
                imageView?.setOnClickListener { listener?.userHasClickedOnImage() }
            }
            categoryTextView.text = item.category
            titleTextView.text = item.title
            // Zoom is applied after the texts are set; a null zoom leaves their styled sizes.
            zoomLevel?.let {
                handleZoomLevelChange(zoomLevel = it)
            }
        }
    }

}
