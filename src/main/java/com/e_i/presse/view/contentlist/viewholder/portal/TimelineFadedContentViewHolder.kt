/*
 * Behaves exactly like the timeline content cell but is inflated from a separate faded layout. All
 * binding and headline rules come from TimelineContentViewHolder, and the private constructor
 * leaves newInstance as the only way to create it.
 */
package com.e_i.presse.view.contentlist.viewholder.portal

import android.view.View
import android.view.ViewGroup
import com.e_i.presse.R
import com.e_i.presse.core.utils.ViewUtils

class TimelineFadedContentViewHolder : TimelineContentViewHolder {

    companion object {
        fun newInstance(parent: ViewGroup, listener: Listener): TimelineFadedContentViewHolder {
            return TimelineFadedContentViewHolder(
                ViewUtils.inflateView(parent, R.layout.portal_timeline_faded_content_layout),
                listener
            )
        }
    }

    //region Lifecycle

    private constructor(itemView: View, listener: Listener) : super(itemView, listener)

    //endregion

}
