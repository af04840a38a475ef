/*
 * Shows the app version in one list row: newInstance inflates user_profile_app_version, the
 * TextView is looked up once at construction, and bind copies
 * ApplicationData.getApplicationVersionName() into it.
 */
package com.e_i.presse.view.userprofile.viewholder

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.e_i.presse.ApplicationData
import com.e_i.presse.R
import com.e_i.presse.core.utils.ViewUtils

class AppVersionViewHolder private constructor(itemView: View): RecyclerView.ViewHolder(itemView) {

    companion object {

        /**
         * The constructor is private, so this factory is the only way to build the holder and
         * always uses this layout.
         */
        fun newInstance(parent: ViewGroup): AppVersionViewHolder =
                AppVersionViewHolder(
                        ViewUtils.inflateView(
                                parent = parent,
                                layout = R.layout.user_profile_app_version
                        )
                )
    }

    private val versionNameTextView: TextView? = itemView.findViewById(R.id.tv_version_name)

    // < Public >

    fun bind() {
        // Takes no item because the text comes from ApplicationData, not from the list.
        versionNameTextView?.text = ApplicationData.getApplicationVersionName()
    }

    // </ Public >
}
