/*
 * A home-screen title row that reuses TitleViewHolder's skin handling and adds the skin's picto in
 * front of the title text.
 */
package com.e_i.presse.view.contentlist.viewholder

import android.view.View
import android.view.ViewGroup
import com.e_i.presse.R
import com.e_i.presse.core.utils.ViewUtils
import com.e_i.presse.extensions._loadImageBeforeText
import com.e_i.presse.helpers.editorialevent.SkinHelper
import com.e_i.presse.view.contentlist.viewholder.portal.TitleViewHolder

class TitleHomeViewHolder private constructor(itemView: View) :
    TitleViewHolder(itemView) {

    override fun applySkin(skin: SkinHelper.Skin) {
        // The base skin is applied first, so the picto is added to an already styled title.
        super.applySkin(skin)
        titleTextView?.let { textView ->
            textView._loadImageBeforeText(skin.picto, 16, 8, skin.mainColor)
        }
    }

    companion object {
        /**
         * The only way to build the holder; it inflates the home title layout.
         */
        fun newInstance(parent: ViewGroup): TitleHomeViewHolder {
            val itemView =
                ViewUtils.inflateView(parent, R.layout.home_block_title_layout)
            return TitleHomeViewHolder(itemView)
        }
    }
}
