/*
 * Fills one row for ScrollAdapter. When the inflated root is a TextView, it sets the title and a
 * picto before the text, tinted with the event skin's main colour when one exists.
 */
package com.e_i.presse.view.menu.viewholder

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.e_i.presse.businessmodel.menu.MenuPortal
import com.e_i.presse.extensions._loadImageBeforeText
import com.e_i.presse.helpers.editorialevent.SkinHelper
import com.e_i.presse.view.menu.viewitem.MenuItem

internal class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    fun bind(menu: MenuItem) {
        with(itemView) {
            // If the root is not a TextView, the row is left unchanged.
            if (this is TextView) {
                text = menu.menu.title
                if (menu.menu is MenuPortal && (menu.menu as MenuPortal).picto.isNullOrEmpty().not()) {
                    // The tint argument is null when no skin matches the event key.
                    this._loadImageBeforeText((menu.menu as MenuPortal).picto!!, 16, 4,
                        SkinHelper.getSkin((menu.menu as MenuPortal).eventKey, itemView.context)?.mainColor)
                } else {
                    // Rows without a picto still go through the helper, with null image and tint.
                    this._loadImageBeforeText(null, 16, 4, null)
                }
            }
        }
    }
}
