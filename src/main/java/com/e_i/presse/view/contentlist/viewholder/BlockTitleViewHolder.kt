package com.e_i.presse.view.contentlist.viewholder

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.e_i.presse.R
import com.e_i.presse.businessmodel.editorial.layout.BlockModel
import com.e_i.presse.core.utils.ViewUtils

/**
 * Used to gather common code to all block title cells.
 */
open class BlockTitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    //region Properties

    private val container = itemView.findViewById<ConstraintLayout?>(R.id.container)
    private val prefixView = itemView.findViewById<View?>(R.id.v_prefix_bar)

    // Main title
    private val titleTextView = itemView.findViewById<TextView?>(R.id.tv_title)

    //endregion

    companion object {

        /**
         * Creates a new view holder. It inflates the layout and sets all necessary properties.
         * @param parent: 'ViewGroup' that contains the created cell.
         * @return An instance of 'BlockTitleViewHolder'.
         */
        fun newInstance(parent: ViewGroup): BlockTitleViewHolder {
            return BlockTitleViewHolder(
                ViewUtils.inflateView(parent, R.layout.block_title_layout)
            )
        }
    }

    //region Public Methods

    open fun bind(title: String, blockModel: BlockModel) {
        // Reset state a previous use may have changed: the prefix bar is shown again and any
        // compound drawables are cleared.
        prefixView?.let { it.visibility = View.VISIBLE }
        titleTextView?.let {
            it.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            it.text = title
        }

        // Each branch of the when below must assign both values exactly once.
        @ColorRes val backgroundColorId: Int
        @ColorRes val textColorId: Int

        // Select appropriate colors according to block model.
        when (blockModel) {
            // GALLERY and MAGAZINE blocks use a dark background with white text. Every other model
            // uses the default colors.
            BlockModel.GALLERY, BlockModel.MAGAZINE -> {
                backgroundColorId = R.color.background_dark
                textColorId = R.color.invariant_white
            }
            else -> {
                backgroundColorId = R.color.background
                textColorId = R.color.text
            }
        }

        // Resource ids are resolved through the item's context, so the colors follow its current
        // theme and configuration.
        @ColorInt val backgroundColor = ContextCompat.getColor(itemView.context, backgroundColorId)
        container?.setBackgroundColor(backgroundColor)

        @ColorInt val textColor = ContextCompat.getColor(itemView.context, textColorId)
        titleTextView?.setTextColor(textColor)
    }

    //endregion
}
