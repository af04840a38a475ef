/*
 * Fills a link row that is a Button with the link title and a leading event pictogram tinted with
 * the main color of the event skin; a row view of any other type is left untouched.
 */
package com.e_i.presse.view.contentlist.viewholder

import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import com.e_i.presse.extensions._loadImageBeforeText
import com.e_i.presse.helpers.editorialevent.SkinHelper
import com.e_i.presse.repository.content.`object`.ListLinkItem

internal class ListLinkElementViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    fun bind(link: ListLinkItem) {
        val view = itemView
        if (view is Button) {
            view.text = link.title
            val event = link.event
            if (event != null && event.picto.isNotEmpty()) {
                view._loadImageBeforeText(event.picto, 16, 4, SkinHelper.getSkin(event.key, view.context)?.mainColor)
            } else {
                // Passing null clears any pictogram left by an earlier bind of this recycled
                // button.
                view._loadImageBeforeText(null, 16, 4, null)
            }
        }
    }

}
