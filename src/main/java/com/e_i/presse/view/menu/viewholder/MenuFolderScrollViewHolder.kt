/*
 * Renders a menu row that has a title and a horizontally scrolling list of sub-items, and reports
 * a tap on a sub-item to the listener. The inner ScrollAdapter takes this holder as its listener,
 * so a tap goes from the adapter to userHasClickedOnItem and then to
 * Listener.userHasClickedOnSubItem, along with this row's own position. The listener is held only
 * weakly. If it has been collected, the tap is dropped without any error. Only a
 * MenuFolderScrollItem updates the views; any other item goes straight to super.bind.
 */
package com.e_i.presse.view.menu.viewholder

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.e_i.presse.R
import com.e_i.presse.core.utils.ViewUtils
import com.e_i.presse.view.menu.viewitem.MenuDisplayType
import com.e_i.presse.view.menu.viewitem.MenuFolderScrollItem
import com.e_i.presse.view.menu.viewitem.MenuItemBase
import com.e_i.presse.view.utils.SmartItemDecoration
import java.lang.ref.WeakReference

class MenuFolderScrollViewHolder private constructor(itemView: View, listener: Listener) : MenuBaseViewHolder(itemView), ScrollAdapter.Listener {

    /** *********************\
     * FACTORY
     * ********************** */

    companion object {
        fun newInstance(parent: ViewGroup, listener: Listener): MenuFolderScrollViewHolder {
            return MenuFolderScrollViewHolder(
                ViewUtils.inflateView(
                    parent,
                    R.layout.burger_menu_folder_scroll_layout
                ), listener
            )
        }
    }

    /** *********************\
     * CALLBACK
     * ********************** */

    interface Listener {
        fun userHasClickedOnSubItem(position: Int, subItemPosition: Int)
    }

    /** *********************\
     * PROPERTIES
     * ********************** */

    private val listenerReference : WeakReference<Listener> = WeakReference(listener)
    /**
     * Created once per holder and reused as the row is recycled; each bind only swaps its menus
     * list.
     */
    private val adapter : ScrollAdapter = ScrollAdapter(this)

    /** *********************\
     * UI
     * ********************** */

    private val titleView : TextView = itemView.findViewById(R.id.title_textview)
    private val recyclerView : RecyclerView = itemView.findViewById(R.id.scroll_layout)
    private val separatorView : View = itemView.findViewById(R.id.separator)

    /** *********************\
     * LOGIC
     * ********************** */

    init {
        recyclerView.layoutManager = LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)
        recyclerView.adapter = adapter
        // Added once in init because RecyclerView keeps every decoration it is given, so adding
        // one on each bind would stack the spacing.
        recyclerView.addItemDecoration(SmartItemDecoration(itemView.context.resources.getDimensionPixelOffset(R.dimen.content_list_horizontal_margin), itemView.context.resources.getDimensionPixelOffset(R.dimen.burger_menu_folder_scroll_padding)))
    }

    override fun bind(menu: MenuItemBase) {

        if(menu is MenuFolderScrollItem) {
            titleView.text = menu.title
            adapter.menus = menu.menus
            // The separator is hidden for ALT rows and for the first row of a block. For example,
            // a default-type row that is first of its block gets GONE, and a default-type row in
            // mid-block gets VISIBLE.
            separatorView.visibility = when(menu.displayType == MenuDisplayType.ALT || menu.isFirstOfBlock) {
                true -> View.GONE
                else -> View.VISIBLE
            }

        }

        super.bind(menu)
    }

    override fun userHasClickedOnItem(position: Int) {
        // adapterPosition locates this row in the outer menu list, while position is the index
        // inside the horizontal list. adapterPosition is read at tap time and can be
        // RecyclerView.NO_POSITION (-1) while the row is being removed.
        listenerReference.get()?.userHasClickedOnSubItem(adapterPosition, position)
    }
}
