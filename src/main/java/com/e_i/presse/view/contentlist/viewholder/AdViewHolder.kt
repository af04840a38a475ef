package com.e_i.presse.view.contentlist.viewholder

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.e_i.presse.R

/**
 * A list row that shows an ad view (Google ad or Taboola widget) built by a loader helper. The
 * loader keeps one view per slot, so the same view may come back for another holder: it leaves
 * its previous row first. Without an ad view the row takes no room.
 */
open class AdViewHolder(itemView: View, private val showSeparator: Boolean) : RecyclerView.ViewHolder(itemView) {

    private val adContainer: FrameLayout? = itemView.findViewById(R.id.ad_container)
    private val separator: View? = itemView.findViewById(R.id.separator)

    open fun bind(adView: View?) {
        adContainer?.removeAllViews()
        if (adView == null) {
            itemView.visibility = View.GONE
            itemView.layoutParams?.height = 0
            return
        }

        (adView.parent as? ViewGroup)?.removeView(adView)
        adContainer?.addView(adView)
        itemView.visibility = View.VISIBLE
        itemView.layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        separator?.visibility = if (showSeparator) View.VISIBLE else View.GONE
    }
}
