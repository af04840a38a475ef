/*
 * Rebuilds the editions folder row on each bind by inflating one element per edition into a
 * LinearLayout, so the cost of a bind grows with the number of editions. Each element's click
 * captures that edition's index. The row's adapterPosition is read at click time, and the two
 * positions are sent through a weakly held listener. The fragment resolves them against the item's
 * editions and selects that edition.
 */
package com.e_i.presse.view.menu.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.e_i.presse.R
import com.e_i.presse.core.utils.ViewUtils
import com.e_i.presse.view.menu.viewitem.MenuEditionsFolderItem
import com.e_i.presse.view.menu.viewitem.MenuItemBase
import com.e_i.presse.view.utils.ImageLoadingUtils
import java.lang.ref.WeakReference

/**
 * The editions folder: its title and one element per edition (image, title, subtitle), the
 * selected edition marked. A click on an edition reports the row position and the edition's.
 */
class MenuEditionsFolderViewHolder private constructor(itemView: View, listener: Listener) : MenuBaseViewHolder(itemView) {

    companion object {
        fun newInstance(parent: ViewGroup, listener: Listener): MenuEditionsFolderViewHolder =
            MenuEditionsFolderViewHolder(ViewUtils.inflateView(parent, R.layout.burger_menu_editions_folder_layout), listener)
    }

    interface Listener {
        fun userHasClickedOnSubItem(position: Int, subItemPosition: Int)
    }

    /**
     * Held weakly so the holder does not keep the listener alive; once the listener is collected,
     * clicks do nothing.
     */
    private val listenerReference: WeakReference<Listener> = WeakReference(listener)

    private val titleView: TextView = itemView.findViewById(R.id.title_textview)
    private val editionsLayout: LinearLayout = itemView.findViewById(R.id.editions_layout)
    private val separatorView: View = itemView.findViewById(R.id.separator)

    override fun bind(menu: MenuItemBase) {
        if (menu is MenuEditionsFolderItem) {
            titleView.text = menu.title

            // Recycled holders keep their old elements, so the layout is emptied before refilling.
            editionsLayout.removeAllViews()
            // index is the edition's place in menu.editions, which the fragment reads back with
            // getOrNull.
            menu.editions.forEachIndexed { index, edition ->
                val element = LayoutInflater.from(itemView.context).inflate(R.layout.burger_menu_edition_element, editionsLayout, false)
                element.findViewById<TextView>(R.id.title_textview).text = edition.title
                element.findViewById<TextView>(R.id.subtitle_textview).apply {
                    text = edition.subTitle
                    // A null or blank subtitle hides its view, so the title stands alone.
                    visibility = if (edition.subTitle.isNullOrBlank()) View.GONE else View.VISIBLE
                }
                element.findViewById<ImageView>(R.id.iv_edition).apply {
                    // With no image, the view is hidden; otherwise it is shown and loaded from the
                    // URL, fit to centre.
                    if (edition.image.isNullOrBlank()) {
                        visibility = View.GONE
                    } else {
                        visibility = View.VISIBLE
                        ImageLoadingUtils.loadImageFromUrl(this, edition.image, ImageView.ScaleType.FIT_CENTER)
                    }
                }
                element.findViewById<View>(R.id.iv_selected).visibility = if (edition.isSelected) View.VISIBLE else View.GONE
                // Selection is shown both by the marker view and by the element's selected state.
                element.isSelected = edition.isSelected
                element.setOnClickListener {
                    // Read at click time rather than bind time, so the position follows row moves.
                    // During a removal it can be -1, which the adapter's getItem turns into null.
                    listenerReference.get()?.userHasClickedOnSubItem(adapterPosition, index)
                }
                editionsLayout.addView(element)
            }

            // The separator is hidden on ALT rows and on the first row of a block.
            bindSeparator(separatorView, menu)
        }
        super.bind(menu)
    }
}
