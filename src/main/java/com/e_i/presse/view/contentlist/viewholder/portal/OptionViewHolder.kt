/*
 * Common base for poll option rows, so OptionsAdapter can bind voting rows and result rows through
 * one bind call that shares a nullable skin.
 */
package com.e_i.presse.view.contentlist.viewholder.portal

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.e_i.presse.businessmodel.portal.block.PollBlock
import com.e_i.presse.helpers.editorialevent.SkinHelper

abstract class OptionViewHolder(itemView: View, val skin:SkinHelper.Skin?): RecyclerView.ViewHolder(itemView) {
    abstract fun bind(option: PollBlock.PollOption, animate:Boolean)
}
