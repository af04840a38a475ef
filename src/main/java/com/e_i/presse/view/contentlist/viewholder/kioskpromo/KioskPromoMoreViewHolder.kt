/*
 * Holds the trailing "more" cell of the promo row and exposes its label for click reporting.
 */
package com.e_i.presse.view.contentlist.viewholder.kioskpromo

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.e_i.presse.R
import com.e_i.presse.core.utils.ViewUtils

class KioskPromoMoreViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    /**
     * Read once, when the holder is created. Falls back to an empty string if the view or its text
     * is missing.
     */
    val buttonText: String = itemView.findViewById<TextView?>(R.id.tv_more_text)?.text?.toString() ?: ""

    companion object {
        fun newInstance(parent: ViewGroup): KioskPromoMoreViewHolder = KioskPromoMoreViewHolder(ViewUtils.inflateView(parent, R.layout.kiosk_promo_more_layout))
    }
}
