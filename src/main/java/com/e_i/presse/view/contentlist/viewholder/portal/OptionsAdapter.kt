/*
 * Supplies poll option rows to a RecyclerView. displayResults picks one row kind for the whole
 * list: result rows when true, open-for-vote rows otherwise. Only open-for-vote rows get a click
 * handler, which forwards the tapped option's position to the listener.
 */
package com.e_i.presse.view.contentlist.viewholder.portal

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.e_i.presse.businessmodel.portal.block.PollBlock
import com.e_i.presse.helpers.editorialevent.SkinHelper

class OptionsAdapter(private val options:List<PollBlock.PollOption>,
                     private val displayResults:Boolean,
                     private val animate:Boolean,
                     private val skin:SkinHelper.Skin?,
                     private val listener: Listener)
    : RecyclerView.Adapter<OptionViewHolder>() {

    override fun getItemCount(): Int=options.size

    override fun onBindViewHolder(holder: OptionViewHolder, position: Int) {
        holder.bind(options[position], animate)
        // holder.adapterPosition is read inside the click, so a recycled holder reports the
        // position it currently shows.
        if(holder is OpenForVoteOptionViewHolder)  holder.itemView.setOnClickListener { listener.userHasClickedOnOption(holder.adapterPosition) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionViewHolder {
        return if(displayResults) ResultForOptionViewHolder.newInstance(parent, skin)
        else OpenForVoteOptionViewHolder.newInstance(parent, skin)
    }

    interface Listener {
        fun userHasClickedOnOption(position:Int)

    }

}
