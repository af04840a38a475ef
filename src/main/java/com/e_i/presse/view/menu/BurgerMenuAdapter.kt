/*
 * Maps each menu view item to a view type and each view type to a view holder. The single listener
 * is passed to every holder that reports clicks. The items list is always replaced whole: its
 * setter diffs the old list against the new one and sends fine-grained change notifications
 * instead of a full redraw. Each holder binds the item at its position and checks the item's class
 * itself. An item class with no case of its own falls back to the separator type and holder.
 */
package com.e_i.presse.view.menu

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.e_i.presse.view.menu.viewholder.MenuBaseViewHolder
import com.e_i.presse.view.menu.viewholder.MenuBlockTitleViewHolder
import com.e_i.presse.view.menu.viewholder.MenuEditionsFolderViewHolder
import com.e_i.presse.view.menu.viewholder.MenuFolderFoldViewHolder
import com.e_i.presse.view.menu.viewholder.MenuFolderMatrixViewHolder
import com.e_i.presse.view.menu.viewholder.MenuFolderScrollViewHolder
import com.e_i.presse.view.menu.viewholder.MenuFooterViewHolder
import com.e_i.presse.view.menu.viewholder.MenuHeaderViewHolder
import com.e_i.presse.view.menu.viewholder.MenuHighlightedFormatViewHolder
import com.e_i.presse.view.menu.viewholder.MenuItemFirstLevelViewHolder
import com.e_i.presse.view.menu.viewholder.MenuItemSecondLevelViewHolder
import com.e_i.presse.view.menu.viewholder.MenuSeparatorViewHolder
import com.e_i.presse.view.menu.viewitem.MenuBlockSeparatorItem
import com.e_i.presse.view.menu.viewitem.MenuBlockTitleItem
import com.e_i.presse.view.menu.viewitem.MenuDisplayLevel
import com.e_i.presse.view.menu.viewitem.MenuEditionsFolderItem
import com.e_i.presse.view.menu.viewitem.MenuFolderFoldItem
import com.e_i.presse.view.menu.viewitem.MenuFolderMatrixItem
import com.e_i.presse.view.menu.viewitem.MenuFolderScrollItem
import com.e_i.presse.view.menu.viewitem.MenuFooterItem
import com.e_i.presse.view.menu.viewitem.MenuHeaderItem
import com.e_i.presse.view.menu.viewitem.MenuHighlightedFormatsItem
import com.e_i.presse.view.menu.viewitem.MenuItem
import com.e_i.presse.view.menu.viewitem.MenuItemBase

/**
 * The rows of the burger menu, one view holder per kind of view item. The holders report clicks
 * by position to the listener, which reads the item back with getItem.
 */
class BurgerMenuAdapter(private val listener: Listener) : RecyclerView.Adapter<MenuBaseViewHolder>() {

    /**
     * Joins the listener of every clickable holder kind, so the fragment can be passed to each of
     * them as one object. The title and separator holders take none.
     */
    interface Listener : MenuHeaderViewHolder.Listener, MenuFooterViewHolder.Listener,
        MenuItemFirstLevelViewHolder.Listener, MenuItemSecondLevelViewHolder.Listener, MenuFolderFoldViewHolder.Listener,
        MenuFolderScrollViewHolder.Listener, MenuFolderMatrixViewHolder.Listener, MenuEditionsFolderViewHolder.Listener,
        MenuHighlightedFormatViewHolder.Listener

    var items: List<MenuItemBase> = emptyList()
        /**
         * Only the rows that changed are redrawn: rows of the same kind at matching places are
         * compared with areContentsTheSame.
         */
        set(value) {
            val oldItems = field
            // The field is assigned before the diff is dispatched, so getItemCount and
            // getItemViewType already answer from the new list while the notifications run.
            field = value
            DiffUtil.calculateDiff(object : DiffUtil.Callback() {
                override fun getOldListSize() = oldItems.size
                override fun getNewListSize() = value.size
                // Rows count as the same when they map to the same view type. For example, an
                // entry replaced by a different entry of the same level is treated as the same
                // row, compared with areContentsTheSame, and redrawn in place rather than removed
                // and inserted.
                override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) =
                    getItemViewType(oldItems[oldItemPosition]) == getItemViewType(value[newItemPosition])
                override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) =
                    oldItems[oldItemPosition].areContentsTheSame(value[newItemPosition])
            }).dispatchUpdatesTo(this)
        }

    /**
     * Returns null for a position outside the list, such as the -1 a holder reports after its row
     * has gone. The listeners then ignore the click.
     */
    fun getItem(position: Int): MenuItemBase? = items.getOrNull(position)

    override fun getItemCount(): Int = items.size

    /**
     * Throws for a position outside the list; the RecyclerView asks only for positions below
     * getItemCount.
     */
    override fun getItemViewType(position: Int): Int = getItemViewType(items[position])

    /**
     * MenuItem rows are split by level, and anything without a case of its own,
     * MenuBlockSeparatorItem included, gets SEPARATOR_TYPE.
     */
    private fun getItemViewType(item: MenuItemBase): Int = when (item) {
        is MenuHeaderItem -> HEADER_TYPE
        is MenuFooterItem -> FOOTER_TYPE
        is MenuBlockSeparatorItem -> SEPARATOR_TYPE
        is MenuBlockTitleItem -> BLOCK_TITLE_TYPE
        is MenuFolderFoldItem -> FOLDER_FOLD_TYPE
        is MenuFolderMatrixItem -> FOLDER_MATRIX_TYPE
        is MenuFolderScrollItem -> FOLDER_SCROLL_TYPE
        is MenuEditionsFolderItem -> EDITIONS_FOLDER_TYPE
        is MenuHighlightedFormatsItem -> HIGHLIGHTED_FORMATS_TYPE
        is MenuItem -> if (item.level == MenuDisplayLevel.SECOND) ITEM_SECOND_LEVEL_TYPE else ITEM_FIRST_LEVEL_TYPE
        else -> SEPARATOR_TYPE
    }

    /**
     * viewType is one of the values produced by getItemViewType; an unknown value builds a
     * separator holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuBaseViewHolder = when (viewType) {
        HEADER_TYPE -> MenuHeaderViewHolder.newInstance(parent, listener)
        FOOTER_TYPE -> MenuFooterViewHolder.newInstance(parent, listener)
        BLOCK_TITLE_TYPE -> MenuBlockTitleViewHolder.newInstance(parent)
        FOLDER_FOLD_TYPE -> MenuFolderFoldViewHolder.newInstance(parent, listener)
        FOLDER_MATRIX_TYPE -> MenuFolderMatrixViewHolder.newInstance(parent, listener)
        FOLDER_SCROLL_TYPE -> MenuFolderScrollViewHolder.newInstance(parent, listener)
        EDITIONS_FOLDER_TYPE -> MenuEditionsFolderViewHolder.newInstance(parent, listener)
        HIGHLIGHTED_FORMATS_TYPE -> MenuHighlightedFormatViewHolder.newInstance(parent, listener)
        ITEM_FIRST_LEVEL_TYPE -> MenuItemFirstLevelViewHolder.newInstance(parent, listener)
        ITEM_SECOND_LEVEL_TYPE -> MenuItemSecondLevelViewHolder.newInstance(parent, listener)
        else /* SEPARATOR_TYPE */ -> MenuSeparatorViewHolder.newInstance(parent)
    }

    override fun onBindViewHolder(holder: MenuBaseViewHolder, position: Int) {
        // The base bind sets the row background from the item's display type; each subclass binds
        // its own fields first.
        holder.bind(items[position])
    }

    companion object {
        /**
         * These values are only keys between getItemViewType and onCreateViewHolder, so the one
         * rule is that they stay distinct.
         */
        private const val HEADER_TYPE = 0
        private const val FOOTER_TYPE = 1
        private const val SEPARATOR_TYPE = 2
        private const val BLOCK_TITLE_TYPE = 3
        private const val FOLDER_FOLD_TYPE = 4
        private const val FOLDER_MATRIX_TYPE = 5
        private const val FOLDER_SCROLL_TYPE = 6
        private const val EDITIONS_FOLDER_TYPE = 7
        private const val HIGHLIGHTED_FORMATS_TYPE = 8
        private const val ITEM_FIRST_LEVEL_TYPE = 9
        private const val ITEM_SECOND_LEVEL_TYPE = 10
    }
}
