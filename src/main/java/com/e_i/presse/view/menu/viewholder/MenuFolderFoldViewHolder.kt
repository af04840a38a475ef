/*
 * Binds a fold header row: its title, the rotation of the fold arrow, and its separator. The click
 * listener is set once in init and reports the row's adapterPosition at click time through a
 * weakly held listener. The fragment hands the item to the view model, which holds the fold state
 * and rebuilds the menu.
 */
package com.e_i.presse.view.menu.viewholder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.e_i.presse.R
import com.e_i.presse.core.utils.ViewUtils
import com.e_i.presse.view.menu.viewitem.MenuFolderFoldItem
import com.e_i.presse.view.menu.viewitem.MenuItemBase
import java.lang.ref.WeakReference

/**
 * Header row of a foldable folder: its title and an arrow pointing down while folded, up while
 * unfolded. A click folds or unfolds it.
 */
class MenuFolderFoldViewHolder private constructor(itemView: View, listener: Listener) : MenuBaseViewHolder(itemView) {

    companion object {
        fun newInstance(parent: ViewGroup, listener: Listener): MenuFolderFoldViewHolder =
            MenuFolderFoldViewHolder(ViewUtils.inflateView(parent, R.layout.burger_menu_folder_fold_layout), listener)
    }

    interface Listener {
        fun userHasClickedOnItem(position: Int)
    }

    /**
     * Held weakly, so clicks do nothing once the listener has been collected.
     */
    private val listenerReference: WeakReference<Listener> = WeakReference(listener)

    private val titleView: TextView = itemView.findViewById(R.id.title_textview)
    private val foldImageView: ImageView = itemView.findViewById(R.id.iv_fold)
    private val separatorView: View = itemView.findViewById(R.id.separator)

    init {
        itemView.setOnClickListener {
            // Read at click time, so the position is current even after the rows move; a stale -1
            // is ignored by the fragment.
            listenerReference.get()?.userHasClickedOnItem(adapterPosition)
        }
    }

    override fun bind(menu: MenuItemBase) {
        if (menu is MenuFolderFoldItem) {
            titleView.text = menu.title
            // The image as drawn shows the folded state at 0 degrees; unfolding turns it by 180
            // degrees.
            foldImageView.rotation = if (menu.folded) 0f else 180f
            bindSeparator(separatorView, menu)
        }
        super.bind(menu)
    }
}
