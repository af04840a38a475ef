/*
 * Makes the logout row a MenuViewHolder built from user_profile_logout, so it reuses the inherited
 * bind; any view id this layout lacks leaves that field null, and that step is skipped.
 */
package com.e_i.presse.view.userprofile.viewholder

import android.view.View
import android.view.ViewGroup
import com.e_i.presse.R
import com.e_i.presse.core.utils.ViewUtils

class LogoutViewHolder private constructor(itemView: View): MenuViewHolder(itemView) {

    companion object {

        fun newInstance(parent: ViewGroup): LogoutViewHolder =
                LogoutViewHolder(
                        ViewUtils.inflateView(
                                parent = parent,
                                layout = R.layout.user_profile_logout
                        )
                )
    }
}
