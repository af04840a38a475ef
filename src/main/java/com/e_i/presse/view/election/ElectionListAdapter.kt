/*
 * Generic adapter that turns each item into a row through the label function and sends the tapped
 * item to onClick. A non-null action label puts every row of the adapter in action mode. Assigning
 * items replaces the list and redraws all rows.
 */
package com.e_i.presse.view.election

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.e_i.presse.R

/**
 * Rows of the election screens (followed towns, towns found, sub-towns): a label, and a click.
 * With an action label, the click is on that action (e.g. "Supprimer") rather than on the row.
 */
internal class ElectionListAdapter<T>(
        private val label: (T) -> String,
        private val actionLabel: String?,
        private val onClick: (T) -> Unit) : RecyclerView.Adapter<ElectionListAdapter.RowViewHolder>() {

    var items: List<T> = emptyList()
        set(value) {
            // Redraws every row, the new list not being compared with the old.
            field = value
            notifyDataSetChanged()
        }

    class RowViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val nameTextView: TextView = view.findViewById(R.id.tv_name)
        val actionTextView: TextView = view.findViewById(R.id.tv_action)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowViewHolder =
            RowViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.election_item_layout, parent, false))

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: RowViewHolder, position: Int) {
        val item = items[position]
        holder.nameTextView.text = label(item)
        if (actionLabel != null) {
            holder.actionTextView.visibility = View.VISIBLE
            holder.actionTextView.text = actionLabel
            holder.actionTextView.setOnClickListener { onClick(item) }
            // Rows are recycled, so the row-level click is cleared in action mode; in the other
            // mode the action view is hidden instead.
            holder.itemView.setOnClickListener(null)
        } else {
            holder.actionTextView.visibility = View.GONE
            holder.itemView.setOnClickListener { onClick(item) }
        }
    }
}
