/*
 * Binds a block heading row of the user profile list: an optional icon, a title and an optional
 * subtitle, all taken from a MenuBlockTitleItem. Views are looked up once at construction, and
 * each bind sets both content and visibility.
 */
package com.e_i.presse.view.userprofile.viewholder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.e_i.presse.R
import com.e_i.presse.core.utils.ViewUtils
import com.e_i.presse.view.userprofile.UserProfileFragmentViewModel

class MenuBlockTitleViewHolder private constructor(itemView: View): RecyclerView.ViewHolder(itemView) {

    companion object {

        fun newInstance(parent: ViewGroup): MenuBlockTitleViewHolder =
                MenuBlockTitleViewHolder(
                        ViewUtils.inflateView(
                                parent = parent,
                                layout = R.layout.user_profile_block_title
                        )
                )
    }

    private val pictoImageView: ImageView? = itemView.findViewById(R.id.iv_picto)
    private val titleTextView: TextView? = itemView.findViewById(R.id.tv_title)
    private val subTitleTextView: TextView? = itemView.findViewById(R.id.tv_subtitle)

    // < Public >

    fun bind(item: UserProfileFragmentViewModel.MenuBlockTitleItem) {
        // Visibility is set in both branches because recycled holders keep the previous item's
        // state; an item without a picto that follows one with a picto would otherwise still show
        // the old icon.
        item.picto?.let { picto ->
            pictoImageView?.setImageDrawable(picto.getDrawable(itemView.context))
            pictoImageView?.visibility = View.VISIBLE
        } ?: run {
            pictoImageView?.visibility = View.GONE
        }
        titleTextView?.text = item.title
        // Null and "" both hide the subtitle; for example, subTitle = "" gives GONE, and any old
        // text stays unseen.
        if (item.subTitle.isNullOrEmpty().not()) {
            subTitleTextView?.text = item.subTitle
            subTitleTextView?.visibility = View.VISIBLE
        } else {
            subTitleTextView?.visibility = View.GONE
        }
    }

    // </ Public >
}
