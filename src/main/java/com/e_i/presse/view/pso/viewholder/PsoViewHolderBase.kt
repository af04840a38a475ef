package com.e_i.presse.view.pso.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Base view holder class which can be used to create view holder for PSO objects.
 */
abstract class PsoViewHolderBase<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Binds an item to the view
     */
    abstract fun bind(item: T, zoomLevel: Float?=null)

    /**
     * Called when the zoom level changes; does nothing by default
     */
    open fun handleZoomLevelChange(zoomLevel: Float) {}
}
