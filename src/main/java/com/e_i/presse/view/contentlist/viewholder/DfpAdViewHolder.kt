package com.e_i.presse.view.contentlist.viewholder

import android.view.View
import android.view.ViewGroup
import com.e_i.presse.R
import com.e_i.presse.core.utils.ViewUtils

/**
 * The row of a Google ad (DfpAdItem) in a list.
 */
class DfpAdViewHolder private constructor(view: View) : AdViewHolder(view, true) {

    companion object {
        @JvmStatic
        fun newInstance(parent: ViewGroup): DfpAdViewHolder =
            DfpAdViewHolder(ViewUtils.inflateView(parent, R.layout.dfp_ad_item_layout))
    }
}
