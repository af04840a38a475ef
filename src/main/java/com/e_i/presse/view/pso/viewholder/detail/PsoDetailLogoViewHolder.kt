/*
 * Shows the logo variant that matches the night-mode boolean resource, choosing it again on each
 * bind.
 */
package com.e_i.presse.view.pso.viewholder.detail

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.core.content.ContextCompat

import com.e_i.presse.R
import com.e_i.presse.core.utils.ViewUtils
import com.e_i.presse.view.pso.detail.PsoDetailViewModel.PsoDetailItem
import com.e_i.presse.view.pso.viewholder.PsoViewHolderBase

class PsoDetailLogoViewHolder private constructor(itemView: View) : PsoViewHolderBase<PsoDetailItem>(itemView) {
    private val psoLogo: ImageView = itemView.findViewById(R.id.iv_logo)

    /**
     * Neither the item nor the zoom level is used; the drawable is picked from the context's
     * resources, light unless isNightMode resolves to true.
     */
    override fun bind(item: PsoDetailItem, zoomLevel: Float?) {
        if (itemView.context.resources.getBoolean(R.bool.isNightMode)) {
           psoLogo.setImageDrawable(ContextCompat.getDrawable(itemView.context,R.drawable.ic_logo_pso_dark))
        } else {
            psoLogo.setImageDrawable(ContextCompat.getDrawable(itemView.context,R.drawable.ic_logo_pso_light))
        }
    }

    companion object {
        fun newInstance(parent:ViewGroup): PsoDetailLogoViewHolder {
            return PsoDetailLogoViewHolder(ViewUtils.inflateView(parent,R.layout.pso_detail_logo_layout))
        }
    }
}
