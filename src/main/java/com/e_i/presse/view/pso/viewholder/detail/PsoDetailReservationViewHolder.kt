/*
 * Binds a reservation detail item: a deadline line, an optional phone number and an optional place
 * that becomes a tappable link when it is a valid URL. bind sets each view's content, visibility
 * and listener, then applies any zoom level last. Link taps go to PsoDetailAdapter.Listener.
 */
package com.e_i.presse.view.pso.viewholder.detail

import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil

import androidx.core.content.ContextCompat

import com.e_i.presse.R
import com.e_i.presse.core.utils.ViewUtils
import com.e_i.presse.extensions._setUnderlinedText
import com.e_i.presse.view.common.CustomTextView
import com.e_i.presse.view.pso.detail.PsoDetailAdapter
import com.e_i.presse.view.pso.detail.PsoDetailViewModel.PsoDetailItem
import com.e_i.presse.view.pso.detail.PsoDetailViewModel.ReservationItem
import com.e_i.presse.view.pso.viewholder.PsoViewHolderBase

class PsoDetailReservationViewHolder private constructor(itemView: View, private val listener: PsoDetailAdapter.Listener) :PsoViewHolderBase<PsoDetailItem>(itemView) {

    /**
     * Nullable lookups let a layout omit any of these ids; the safe calls below then do nothing
     * for that view.
     */
    private val titleTextView: CustomTextView? = itemView.findViewById(R.id.tv_title)
    private val deadLineTextView: CustomTextView? = itemView.findViewById(R.id.tv_deadline)
    private val phoneTextView: CustomTextView? = itemView.findViewById(R.id.tv_phone)
    private val placeTextView: CustomTextView? = itemView.findViewById(R.id.tv_place)

    override fun handleZoomLevelChange(zoomLevel: Float) {
        titleTextView?.setTextSizeWithZoom(zoomLevel)
        deadLineTextView?.setTextSizeWithZoom(zoomLevel)
        phoneTextView?.setTextSizeWithZoom(zoomLevel)
        placeTextView?.setTextSizeWithZoom(zoomLevel)
    }

    override fun bind(item: PsoDetailItem, zoomLevel: Float?) {
        if (item is ReservationItem) {
            // The deadline is shown after a fixed French prefix, so a deadLine of "12 mai"
            // displays as "Avant le 12 mai".
            deadLineTextView?.text = "Avant le ${item.deadLine}"
            when {
                // The phone number is plain text with no click action, and it is hidden when null
                // or empty.
                item.phone.isNullOrEmpty() -> phoneTextView?.visibility = View.GONE
                else -> {
                    phoneTextView?.visibility = View.VISIBLE
                    phoneTextView?.text = item.phone
                }
            }
            when {
                item.place.isNullOrEmpty() -> placeTextView?.visibility =View.GONE
                else -> {
                    placeTextView?.visibility = View.VISIBLE
                    when {
                        URLUtil.isValidUrl(item.place) -> {
                            placeTextView?._setUnderlinedText(item.place)
                            placeTextView?.setTextColor(ContextCompat.getColor(itemView.context,R.color.pso_highlight))
                            placeTextView?.setOnClickListener {
                                listener.userHasClickedOnLink(item.place)
                            }
                        }
                        else ->{
                            placeTextView?.text = item.place
                            placeTextView?.setTextColor(ContextCompat.getColor(itemView.context,R.color.text))
                            placeTextView?.setOnClickListener(null)
                        }
                    }
                }
            }
            zoomLevel?.let { zoom -> handleZoomLevelChange(zoom)}
        }
    }

    companion object {
        fun newInstance(parent:ViewGroup,listener: PsoDetailAdapter.Listener): PsoDetailReservationViewHolder {
            return PsoDetailReservationViewHolder(ViewUtils.inflateView(parent,R.layout.pso_detail_reservation_layout), listener)
        }
    }
}
