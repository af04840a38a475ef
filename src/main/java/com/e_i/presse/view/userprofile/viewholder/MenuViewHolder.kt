/*
 * Binds one menu entry of the user profile list. The class is open with a public constructor so
 * other rows, such as logout, reuse bind with their own layout. bind sets the label, hides the
 * separator at index 0, rounds only the corners the item flags and sets bottom padding. Every
 * value is set again on each bind, so recycled rows don't keep an earlier item's shape.
 */
package com.e_i.presse.view.userprofile.viewholder

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.e_i.presse.R
import com.e_i.presse.core.utils.ViewUtils
import com.e_i.presse.extensions._setCornerRadius
import com.e_i.presse.extensions._toPixelFromDp
import com.e_i.presse.view.userprofile.UserProfileFragmentViewModel

open class MenuViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

    companion object {

        fun newInstance(parent: ViewGroup): MenuViewHolder =
                MenuViewHolder(
                        ViewUtils.inflateView(
                                parent = parent,
                                layout = R.layout.user_profile_menu
                        )
                )
    }

    private val container: ConstraintLayout? = itemView.findViewById(R.id.container)
    private val backgroundView: View? = itemView.findViewById(R.id.v_background)
    private val separatorView: View? = itemView.findViewById(R.id.v_separator)
    private val labelTextView: TextView? = itemView.findViewById(R.id.tv_label)

    // < Public >

    fun bind(item: UserProfileFragmentViewModel.MenuItem) {
        labelTextView?.text = item.label
        // Index 0 has no separator; every other index shows one.
        separatorView?.visibility = when(item.index) {
            0 -> View.GONE
            else -> View.VISIBLE
        }
        // Example: radiusTop = true and radiusBottom = false put this value on both top corners
        // and 0f on both bottom ones.
        val cornerRadiusDefaultSize = 4._toPixelFromDp(itemView.context).toFloat()
        val topCornerSize = if (item.radiusTop) cornerRadiusDefaultSize else 0f
        val bottomCornerSize = if (item.radiusBottom) cornerRadiusDefaultSize else 0f
        backgroundView?._setCornerRadius(
                topLeft = topCornerSize,
                topRight = topCornerSize,
                bottomLeft = bottomCornerSize,
                bottomRight = bottomCornerSize
        )
        // Only the bottom padding varies: it is the _toPixelFromDp value of 16 when radiusBottom
        // is set, else 0, which also clears padding left by an earlier item.
        container?.setPadding(
                /* left = */ 0,
                /* top = */ 0,
                /* right = */ 0,
                /* bottom = */
                if (item.radiusBottom) 16._toPixelFromDp(itemView.context) else 0
        )
    }

    // </ Public >
}
