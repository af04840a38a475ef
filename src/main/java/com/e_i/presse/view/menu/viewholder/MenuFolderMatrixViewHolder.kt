/*
 * Shows a titled folder whose entries fill a nested RecyclerView laid out as a grid. The span
 * count comes from an integer resource. Each holder creates one ScrollAdapter and refills it on
 * every bind. A cell click reports its index within menu.menus. The holder adds its own
 * adapterPosition and forwards both through a weakly held listener, and the fragment reads the
 * entry back with getOrNull.
 */
package com.e_i.presse.view.menu.viewholder

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.e_i.presse.R
import com.e_i.presse.core.utils.ViewUtils
import com.e_i.presse.view.menu.viewitem.MenuFolderMatrixItem
import com.e_i.presse.view.menu.viewitem.MenuItemBase
import java.lang.ref.WeakReference

/**
 * Shows a titled folder whose sub-menus are laid out as a grid, with the same cells as the scroll
 * folder. Like it, it adds its own row position to each sub-item click.
 */
class MenuFolderMatrixViewHolder private constructor(itemView: View, listener: Listener) : MenuBaseViewHolder(itemView), ScrollAdapter.Listener {

    companion object {
        fun newInstance(parent: ViewGroup, listener: Listener): MenuFolderMatrixViewHolder =
            MenuFolderMatrixViewHolder(ViewUtils.inflateView(parent, R.layout.burger_menu_folder_matrix_layout), listener)
    }

    interface Listener {
        fun userHasClickedOnSubItem(position: Int, subItemPosition: Int)
    }

    private val listenerReference: WeakReference<Listener> = WeakReference(listener)
    /**
     * This holder is the adapter's listener, so cell clicks come back through
     * userHasClickedOnItem.
     */
    private val adapter: ScrollAdapter = ScrollAdapter(this)

    private val titleView: TextView = itemView.findViewById(R.id.title_textview)
    private val recyclerView: RecyclerView = itemView.findViewById(R.id.matrix_layout)
    private val separatorView: View = itemView.findViewById(R.id.separator)

    init {
        // The span count is read from resources, so it can differ from one resource qualifier to
        // another.
        recyclerView.layoutManager = GridLayoutManager(itemView.context, itemView.context.resources.getInteger(R.integer.burger_menu_folder_matrix_span_count))
        recyclerView.adapter = adapter
    }

    override fun bind(menu: MenuItemBase) {
        if (menu is MenuFolderMatrixItem) {
            titleView.text = menu.title
            // Setting menus replaces the cells shown by the single adapter, so a recycled holder
            // shows only the new folder's entries.
            adapter.menus = menu.menus
            bindSeparator(separatorView, menu)
        }
        super.bind(menu)
    }

    override fun userHasClickedOnItem(position: Int) {
        // position is the cell's index; adapterPosition is read now and gives the outer row.
        listenerReference.get()?.userHasClickedOnSubItem(adapterPosition, position)
    }
}
