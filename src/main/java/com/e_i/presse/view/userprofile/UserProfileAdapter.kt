/*
 * Renders the user profile screen's mixed list of items in a RecyclerView. Assigning items
 * replaces the whole list and redraws every row. getItemViewType maps each item's class to a type
 * code, onCreateViewHolder turns that code into a view holder, and onBindViewHolder binds only
 * when the holder and item types agree. Clicks on messages and menu entries go to the Listener
 * given at construction as indexes stored in the item.
 */
package com.e_i.presse.view.userprofile

import android.annotation.SuppressLint
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.e_i.presse.view.userprofile.UserProfileFragmentViewModel.Item
import com.e_i.presse.view.userprofile.UserProfileFragmentViewModel.LogoutMenuItem
import com.e_i.presse.view.userprofile.UserProfileFragmentViewModel.MenuBlockTitleItem
import com.e_i.presse.view.userprofile.UserProfileFragmentViewModel.MenuItem
import com.e_i.presse.view.userprofile.UserProfileFragmentViewModel.MessageItem
import com.e_i.presse.view.userprofile.UserProfileFragmentViewModel.TitleItem
import com.e_i.presse.view.userprofile.viewholder.AppVersionViewHolder
import com.e_i.presse.view.userprofile.viewholder.LogoutViewHolder
import com.e_i.presse.view.userprofile.viewholder.MenuBlockTitleViewHolder
import com.e_i.presse.view.userprofile.viewholder.MenuViewHolder
import com.e_i.presse.view.userprofile.viewholder.MessageViewHolder
import com.e_i.presse.view.userprofile.viewholder.TitleViewHolder

class UserProfileAdapter constructor(private val listener: Listener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Null counts as an empty list. Every assignment redraws all rows instead of sending per-item
     * change notices.
     */
    var items: List<Item>? = null
        @SuppressLint("NotifyDataSetChanged")
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount() = items?.size ?: 0

    override fun getItemViewType(position: Int): Int {
        // LogoutMenuItem is tested before MenuItem, so a logout entry gets LOGOUT_TYPE even if it
        // also matches MenuItem. Any other item, including null, falls through to
        // APP_VERSION_TYPE.
        return when (items?.get(position)) {
            is MessageItem -> MESSAGE_TYPE
            is TitleItem -> TITLE_TYPE
            is MenuBlockTitleItem -> MENU_BLOCK_TITLE_TYPE
            is LogoutMenuItem -> LOGOUT_TYPE
            is MenuItem -> MENU_TYPE
            else -> APP_VERSION_TYPE
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items?.get(position)

        // A holder whose item has an unexpected type, or is null, is left unbound.
        // LogoutViewHolder has no branch here, so logout rows get no bind call and no click
        // listener from this adapter.
        when (holder) {
            is MessageViewHolder -> {
                if (item is MessageItem) {
                    holder.bind(item)
                    // The listener receives the message's own index field, not the adapter
                    // position.
                    holder.itemView.setOnClickListener { listener.userHasClickedOnMessage(item.index) }
                }
            }
            is TitleViewHolder -> {
                if (item is TitleItem)
                    holder.bind(item)
            }
            is MenuBlockTitleViewHolder -> {
                if (item is MenuBlockTitleItem)
                    holder.bind(item)
            }
            is MenuViewHolder -> {
                if (item is MenuItem) {
                    holder.bind(item)
                    holder.itemView.setOnClickListener {
                        // Reports the block index and the index inside that block, both read from
                        // the item rather than from the adapter position.
                        listener.userHasClickedOnMenu(item.blockIndex, item.index)
                    }
                }
            }
            is AppVersionViewHolder -> holder.bind()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            MESSAGE_TYPE -> MessageViewHolder.newInstance(parent)
            TITLE_TYPE -> TitleViewHolder.newInstance(parent)
            MENU_BLOCK_TITLE_TYPE -> MenuBlockTitleViewHolder.newInstance(parent)
            MENU_TYPE -> MenuViewHolder.newInstance(parent)
            LOGOUT_TYPE -> LogoutViewHolder.newInstance(parent)
            else /* APP_VERSION_TYPE */ -> AppVersionViewHolder.newInstance(parent)
        }
    }

    /**
     * Receives clicks as the indexes stored in the clicked item.
     */
    interface Listener {
        fun userHasClickedOnMessage(index: Int)
        fun userHasClickedOnMenu(blockIndex: Int, index: Int)
    }

    companion object {
        /**
         * Each code must stay distinct, because each one selects a single holder class in
         * onCreateViewHolder.
         */
        private const val MESSAGE_TYPE = 0
        private const val TITLE_TYPE = 1
        private const val MENU_BLOCK_TITLE_TYPE = 2
        private const val MENU_TYPE = 3
        private const val LOGOUT_TYPE = 4
        private const val APP_VERSION_TYPE = 5
    }
}
