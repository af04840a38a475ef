/*
 * A timeline cell built on the regular content cell that reuses the parent's binding and adds a
 * time label. It renders the headline as plain left-aligned text without compound drawables. The
 * label shows a time of day for contents dated today and a standard date otherwise, using the
 * publication date and falling back to the content date. A separate touch zone in the layout
 * forwards clicks to the read-later button, so a larger area triggers it.
 */
package com.e_i.presse.view.contentlist.viewholder.portal

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.e_i.presse.R
import com.e_i.presse.businessmodel.editorial.content.ContentLight
import com.e_i.presse.core.extensions._isSameDay
import com.e_i.presse.core.utils.ViewUtils
import com.e_i.presse.helpers.contenthistory.HistoryState
import com.e_i.presse.view.contentlist.viewholder.ContentCellRegularViewHolder
import com.e_i.presse.view.utils.DateToStringUtils
import java.util.Date

open class TimelineContentViewHolder : ContentCellRegularViewHolder {

    companion object {
        fun newInstance(parent: ViewGroup, listener: Listener): TimelineContentViewHolder {
            return TimelineContentViewHolder(
                ViewUtils.inflateView(parent, R.layout.portal_timeline_content_layout),
                listener
            )
        }
    }

    //region private properties

    private val hoursTextView = itemView.findViewById<TextView>(R.id.tv_time)

    //endregion

    //region Lifecycle

    constructor(itemView: View, listener: Listener) : super(itemView, listener) {
        // forward clicks on the touch zone to the read later button
        itemView.findViewById<View>(R.id.read_later_button_touch_zone)?.setOnClickListener {
            // performClick runs whatever click listener is already set on the read-later view, and
            // does nothing when that view is absent.
            readLaterImageView?.performClick()
        }
    }

    //endregion

    //region ContentCellRegularViewHolder overrides

    override fun setHeadline(headline: String?, isOngoingLive: Boolean, historyState: HistoryState, contentSkin: String?) {
        // Both null and "" hide the headline.
        if (headline.isNullOrEmpty()) {
            // INVISIBLE rather than GONE keeps the headline's space, so the cell height does not
            // change between items.
            headlineTextView?.visibility = View.INVISIBLE
        } else {
            // remove the compound drawables
            headlineTextView?.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            headlineTextView?.compoundDrawablePadding = 0
            // LEFT is an absolute gravity, so the text stays left-aligned even in right-to-left
            // layouts.
            headlineTextView?.gravity = Gravity.LEFT
            headlineTextView?.text = headline
            headlineTextView?.visibility = View.VISIBLE
        }
    }

    override fun bind(content: ContentLight, historyState: HistoryState) {
        // The parent binding runs first, and the time label is set afterwards.
        super.bind(content, historyState)

        // the time for today's contents, the date otherwise
        val displayDate = content.publicationDate ?: content.date
        // The comparison is against the current moment; for example, content published at 08:15
        // today shows its time, while content from yesterday shows its date.
        hoursTextView?.text = if (displayDate._isSameDay(Date())) {
            DateToStringUtils.getTimeString(displayDate)
        } else {
            DateToStringUtils.getLocalStandardFormat(displayDate)
        }
    }
    //endregion
}
