/*
 * Inflates the multimedia cell layout under the given parent and wraps it in a holder whose
 * binding all comes from the base class.
 */
package com.e_i.presse.view.multimedia.viewholder

import android.view.View
import android.view.ViewGroup
import com.e_i.presse.R
import com.e_i.presse.core.utils.ViewUtils

/**
 * The multimedia list cell, built from its layout.
 */
class MultimediaViewHolder private constructor(itemView: View, listener: Listener) : MultimediaViewHolderBase(itemView, listener) {

    companion object {
        /**
         * The constructor is private, so this factory is the only way to build one.
         */
        fun newInstance(parent: ViewGroup, listener: Listener): MultimediaViewHolder =
            MultimediaViewHolder(ViewUtils.inflateView(parent, R.layout.multimedia_cell_layout), listener)
    }
}
