package com.e_i.presse.view.contentlist.viewholder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupMenu
import com.e_i.presse.R
import com.e_i.presse.businessmodel.editorial.layout.BlockModel
import com.e_i.presse.core.utils.ViewUtils
import java.lang.ref.WeakReference

/**
 * Block title ViewHolder specialized for the 'MyNews' screen.
 */
class BlockTitleMyNewsViewHolder private constructor(itemView: View, listener: Listener) : BlockTitleViewHolder(itemView) {

    //region Properties

    private val listenerReference = WeakReference(listener)

    /**
     * Both views are optional, and every use is null-safe. A layout without them loses the
     * separator toggle or the menu.
     */
    private val topSeparatorView = itemView.findViewById<View?>(R.id.separator_top)
    private val menuImageView = itemView.findViewById<ImageView?>(R.id.iv_menu)

    //endregion

    companion object {

        /**
         * Creates a new view holder. It inflates the layout and sets all necessary properties.
         * @param parent: 'ViewGroup' that contains the created cell.
         * @return An instance of 'BlockTitleMyNewsViewHolder'.
         */
        fun newInstance(parent: ViewGroup, listener: Listener): BlockTitleMyNewsViewHolder {
            // The constructor is private, so this is the only way to build the holder. It
            // guarantees the My News layout with the menu ids.
            return BlockTitleMyNewsViewHolder(ViewUtils.inflateView(parent,
                R.layout.block_title_my_news_layout), listener)
        }
    }

    //region Method

    /**
     * Displays the menu that can delete the article in My News or change its position.
     * @param view: Display the menu anchored to that view.
     */
    private fun displayMenu(view: View) {
        val menu = PopupMenu(view.context, view)
        menu.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.move_to_first_place -> {
                    // Move the content to the first place
                    listenerReference.let {
                        // adapterPosition is read when the option is chosen, not when the menu was
                        // built. If the listener has already been collected, the option is
                        // consumed with no action.
                        it.get()?.userHasClickedOnMoveToFirstPlaceOption(adapterPosition)
                    }
                    // Returning true marks the click as handled by this menu.
                    true
                }
                R.id.delete -> {
                    // Deletion
                    listenerReference.let {
                        it.get()?.userHasClickedOnDeleteOption(adapterPosition)
                    }
                    true
                }
                else -> false
            }
        }
        menu.inflate(R.menu.menu_my_news)

        // This must come after inflate, because the item has to exist before it can be removed.
        // Item 0 cannot move to first place.
        if (adapterPosition == 0) {
            // Move to first place feature is ignored if the "Edito" is already the first place.
            menu.menu.removeItem(R.id.move_to_first_place)
        }

        menu.show()
    }

    //endregion

    //region BlockTitleViewHolder

    override fun bind(title: String, blockModel: BlockModel) {
        super.bind(title, blockModel)

        // The click listener is set on every bind because this holder is reused across items.
        menuImageView?.setOnClickListener { displayMenu(it) }

        // Both branches set visibility so that a recycled holder never keeps the previous item's
        // separator state.
        if (adapterPosition == 0) {
            // Hide the separator line on top of the first content of My News screen
            topSeparatorView?.visibility = View.GONE
        } else {
            topSeparatorView?.visibility = View.VISIBLE
        }
    }

    //endregion

    //region Inner Interface

    /**
     * Interface representing the object which listens for events coming from this view.
     */
    interface Listener {

        /** The user has clicked on the 'Delete' option contextual menu. */
        fun userHasClickedOnDeleteOption(position: Int)

        /** The user has clicked on the 'Move to the first place' option contextual menu. */
        fun userHasClickedOnMoveToFirstPlaceOption(position: Int)
    }

    //endregion
}
