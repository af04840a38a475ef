/*
 * Draws one selectable poll option before the user has voted. It shows the option label and, when
 * a skin was supplied, applies the skin's text color and a thin border in its main color.
 */
package com.e_i.presse.view.contentlist.viewholder.portal

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.e_i.presse.R
import com.e_i.presse.businessmodel.portal.block.PollBlock
import com.e_i.presse.core.utils.ViewUtils
import com.e_i.presse.extensions._changeBorderStroke
import com.e_i.presse.extensions._toPixelFromDp
import com.e_i.presse.helpers.editorialevent.SkinHelper

class OpenForVoteOptionViewHolder private constructor(itemView: View, skin: SkinHelper.Skin?) : OptionViewHolder(itemView, skin) {
    private val title: TextView? = itemView.findViewById(R.id.tv_option)

    override fun bind(option: PollBlock.PollOption, animate: Boolean) {
        title?.text = option.label
        // With a null skin, the text color and border stay as the inflated layout defines them.
        skin?.let {
            title?.setTextColor(it.textColor)
            // The 1 dp stroke width is converted to pixels for the device density before the
            // border is applied.
            itemView._changeBorderStroke(it.mainColor, 1._toPixelFromDp(itemView.context))
        }
    }

    companion object {
        fun newInstance(parent: ViewGroup, skin: SkinHelper.Skin?)= OpenForVoteOptionViewHolder(
                ViewUtils.inflateView(parent, R.layout.portal_poll_item_option_for_vote_layout),
                skin)

    }
}
