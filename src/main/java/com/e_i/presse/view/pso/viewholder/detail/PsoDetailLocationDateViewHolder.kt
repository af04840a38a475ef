/*
 * Binds a location-and-date detail item into optional text views. The location becomes a tappable
 * link when a point-of-interest URL is present, and an open-map link is always offered. bind sets
 * text, visibility, colors and click listeners first, then passes any zoom level to
 * handleZoomLevelChange so the views are resized after their content is set. Clicks are reported
 * to PsoDetailAdapter.Listener rather than handled here.
 */
package com.e_i.presse.view.pso.viewholder.detail

import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat

import com.e_i.presse.R
import com.e_i.presse.core.utils.ViewUtils
import com.e_i.presse.extensions._setUnderlinedText
import com.e_i.presse.view.common.CustomTextView
import com.e_i.presse.view.pso.detail.PsoDetailAdapter
import com.e_i.presse.view.pso.detail.PsoDetailViewModel.LocationAndDateItem
import com.e_i.presse.view.pso.detail.PsoDetailViewModel.PsoDetailItem
import com.e_i.presse.view.pso.viewholder.PsoViewHolderBase

class PsoDetailLocationDateViewHolder private constructor(itemView: View, private val listener: PsoDetailAdapter.Listener) : PsoViewHolderBase<PsoDetailItem>(itemView) {
    /**
     * Each view is looked up once and kept nullable, so a layout missing one of these ids just
     * skips that view through the safe calls below.
     */
    private val titleTextView: CustomTextView? = itemView.findViewById(R.id.tv_title)
    private val dateTextView: CustomTextView? = itemView.findViewById(R.id.tv_date)
    private val locationTextView: CustomTextView? = itemView.findViewById(R.id.tv_location)
    private val addressTextView: CustomTextView? = itemView.findViewById(R.id.tv_address)
    private val cityTextView: CustomTextView? = itemView.findViewById(R.id.tv_city)
    private val openMapTextView: CustomTextView? = itemView.findViewById(R.id.tv_open_map)

    /**
     * Applies one zoom level to all six views alike; bind calls it last when a zoom level is
     * given.
     */
    override fun handleZoomLevelChange(zoomLevel: Float) {
        titleTextView?.setTextSizeWithZoom(zoomLevel)
        dateTextView?.setTextSizeWithZoom(zoomLevel)
        locationTextView?.setTextSizeWithZoom(zoomLevel)
        addressTextView?.setTextSizeWithZoom(zoomLevel)
        cityTextView?.setTextSizeWithZoom(zoomLevel)
        openMapTextView?.setTextSizeWithZoom(zoomLevel)
    }


    /**
     * Items that are not a LocationAndDateItem leave the views untouched. The same views can be
     * bound again with another item, so each branch sets visibility, color and click listener
     * itself instead of relying on what an earlier bind left.
     */
    override fun bind(item:PsoDetailItem, zoomLevel:Float?) {
        if (item is LocationAndDateItem) {
            dateTextView?.text = item.date
            cityTextView?.text = item.city

            when {
                // There are three cases. With no location the view is hidden. With a location but
                // no poiUrl it shows plain text in the text color, with no click action. Otherwise
                // it is underlined, highlighted and reports poiUrl to the listener; for example,
                // location "Salle A" with a null poiUrl takes the second case.
                item.location.isNullOrEmpty() -> locationTextView?.visibility = View.GONE
                item.poiUrl.isNullOrEmpty() -> {
                    locationTextView?.visibility = View.VISIBLE
                    locationTextView?.text = item.location
                    locationTextView?.setTextColor(ContextCompat.getColor(itemView.context,R.color.text))
                    locationTextView?.setOnClickListener(null)
                }

                else -> {
                    locationTextView?.visibility = View.VISIBLE
                    locationTextView?._setUnderlinedText(item.location)
                    locationTextView?.setTextColor(ContextCompat.getColor(itemView.context,R.color.pso_highlight))
                    locationTextView?.setOnClickListener {
                        listener.userHasClickedOnFilter(item.poiUrl)
                    }
                }
            }
            when {
                item.address.isNullOrEmpty() -> addressTextView?.visibility = View.GONE
                else -> {
                    addressTextView?.visibility = View.VISIBLE
                    addressTextView?.text = item.address
                }
            }

            // The open-map link is set again on every bind, and its click carries no item data.
            openMapTextView?._setUnderlinedText(itemView.context.resources.getString(R.string.pso_detail_open_map))
            openMapTextView?.setOnClickListener{
                listener.userHasClickedOnOpenMap()
            }
            zoomLevel?.let { zoom -> handleZoomLevelChange(zoom)}
        }
    }

    companion object {
        fun newInstance(parent:ViewGroup,listener: PsoDetailAdapter.Listener): PsoDetailLocationDateViewHolder {
            return PsoDetailLocationDateViewHolder(ViewUtils.inflateView(parent,R.layout.pso_detail_location_date_layout), listener)
        }
    }
}
