package com.e_i.presse.view.contentlist.viewholder.kioskpromo

import android.view.View
import android.view.ViewGroup
import com.e_i.presse.R
import com.e_i.presse.core.utils.ViewUtils
import com.e_i.presse.utils.ImageUtils
import com.e_i.presse.view.kiosk.viewholders.EditionViewHolder
import com.e_i.presse.view.kiosk.viewobjects.EditionElement
import com.e_i.presse.view.utils.ImageLoadingUtils

class KioskPromoHighlightedProductViewHolder(view: View, listener: EditionViewHolderListener) : EditionViewHolder(view, listener) {

    override fun bind(edition: EditionElement) {
        super.bind(edition)

        // The second to last path segment of the image URL holds the image format
        val url = ImageUtils.getImageUrlWithPattern(edition.imageUrl, PATTERN)
        // The caption's layout width and height are already in pixels and are used as is for the
        // resize.
        ImageLoadingUtils.loadImageResizeAndCropFromTop(caption, caption.layoutParams.width, caption.layoutParams.height,
                                                        url, R.drawable.sh_placeholder)

        caption.contentDescription = edition.text
    }

    companion object {
        private const val PATTERN = "JNU_03"

        fun newInstance(parent: ViewGroup, listener: EditionViewHolderListener): KioskPromoHighlightedProductViewHolder =
                KioskPromoHighlightedProductViewHolder(ViewUtils.inflateView(parent, R.layout.kiosk_promo_highlighted_product_layout), listener)
    }
}
