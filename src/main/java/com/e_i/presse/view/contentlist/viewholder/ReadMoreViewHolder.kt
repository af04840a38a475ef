/*
 * Styles a "read more" cell to match the block it follows. bind picks a background colour, a
 * drawable and a text colour from the BlockModel, then applies them to the container and the text
 * view.
 */
package com.e_i.presse.view.contentlist.viewholder

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.e_i.presse.R
import com.e_i.presse.businessmodel.editorial.layout.BlockModel
import com.e_i.presse.core.utils.ViewUtils

class ReadMoreViewHolder private constructor(
    itemView: View
) : RecyclerView.ViewHolder(itemView) {

    private val container = itemView.findViewById<ConstraintLayout?>(R.id.container)
    private val readMoreTextView = itemView.findViewById<TextView?>(R.id.tv_read_more)

    fun bind(blockModel: BlockModel?) {
        // These are declared without values; each branch of the when assigns all three exactly
        // once, and the compiler enforces this.
        val color: Int
        val drawable: Int
        val textColor: Int
        // GALLERY and MAGAZINE get the dark set with white text. Any other model, including null,
        // gets the light set.
        when (blockModel) {
            BlockModel.GALLERY,
            BlockModel.MAGAZINE -> {
                color = R.color.background_dark
                drawable = R.drawable.sh_custom_block_read_more_background
                textColor = R.color.invariant_white
            }
            else -> {
                color = R.color.background
                drawable = R.drawable.sh_read_more_background
                textColor = R.color.text
            }
        }

        // Colour ids are resolved through the item view's context at each bind.
        container?.setBackgroundColor(
            ContextCompat.getColor(
                itemView.context,
                color
            )
        )
        readMoreTextView?.background = ContextCompat.getDrawable(itemView.context, drawable)
        readMoreTextView?.setTextColor(ContextCompat.getColor(itemView.context, textColor))
    }

    companion object {
        /**
         * The constructor is private, so this factory is the only way to build the holder.
         */
        fun newInstance(parent: ViewGroup): ReadMoreViewHolder {
            val itemView =
                ViewUtils.inflateView(parent, R.layout.read_more_layout)
            return ReadMoreViewHolder(itemView)
        }
    }
}
