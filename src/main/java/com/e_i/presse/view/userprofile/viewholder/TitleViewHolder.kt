/*
 * Binds a plain title row: newInstance inflates user_profile_title, the TextView is looked up
 * once, and bind copies TitleItem.title into it.
 */
package com.e_i.presse.view.userprofile.viewholder

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.e_i.presse.R
import com.e_i.presse.core.utils.ViewUtils
import com.e_i.presse.view.userprofile.UserProfileFragmentViewModel

class TitleViewHolder private constructor(itemView: View): RecyclerView.ViewHolder(itemView) {

    companion object {

        fun newInstance(parent: ViewGroup): TitleViewHolder =
                TitleViewHolder(
                        ViewUtils.inflateView(
                                parent = parent,
                                layout = R.layout.user_profile_title
                        )
                )
    }

    /**
     * Nullable because findViewById returns null when the layout has no tv_title; bind then skips
     * setting the text.
     */
    private val titleTextView: TextView? = itemView.findViewById(R.id.tv_title)

    // < Public >

    fun bind(item: UserProfileFragmentViewModel.TitleItem) {
        titleTextView?.text = item.title
    }

    // </ Public >
}
