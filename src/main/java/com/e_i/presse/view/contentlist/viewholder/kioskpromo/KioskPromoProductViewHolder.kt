/*
 * Product cell of the promo row that keeps EditionViewHolder's binding and button callbacks
 * unchanged and only adds a factory that inflates its own layout.
 */
package com.e_i.presse.view.contentlist.viewholder.kioskpromo

import android.view.View
import android.view.ViewGroup
import com.e_i.presse.R
import com.e_i.presse.core.utils.ViewUtils
import com.e_i.presse.view.kiosk.viewholders.EditionViewHolder

class KioskPromoProductViewHolder(view: View, listener: EditionViewHolderListener) : EditionViewHolder(view, listener) {

    companion object {
        /**
         * KioskPromoAdapter passes itself as the listener when it creates this cell.
         */
        fun newInstance(parent: ViewGroup, listener: EditionViewHolderListener): KioskPromoProductViewHolder = KioskPromoProductViewHolder(ViewUtils.inflateView(parent,
                                                                                                                                                 R.layout.kiosk_promo_product_layout),
                                                                                                                                         listener)
    }
}
