/*
 * Binds a portal call-to-action item: bindView fills the title and the description, then gives a
 * new vertical LinkAdapter the item's links, the skin and this holder as its listener. A link tap
 * comes back through userHasClickedOnLink and goes on to the outer Listener together with the
 * cell's adapter position, which is read at tap time.
 */
package com.e_i.presse.view.contentlist.viewholder.portal

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.e_i.presse.R
import com.e_i.presse.core.utils.ViewUtils
import com.e_i.presse.helpers.editorialevent.SkinHelper
import com.e_i.presse.repository.portal.items.CtaItem

/**
 * Portal call-to-action cell: a title, a description and its links. A tap on a link reports this
 * cell's position and the link's index.
 */
class CtaViewHolder private constructor(itemView: View, private val listener: Listener) :
        PortalViewHolderBase<CtaItem>(itemView), LinkAdapter.Listener {

    interface Listener {
        fun userHasClickedOnLink(position: Int, subPosition: Int)
    }

    private val container: ConstraintLayout? = itemView.findViewById(R.id.container)
    private val titleTextView: TextView? = itemView.findViewById(R.id.tv_title)
    private val descriptionTextView: TextView? = itemView.findViewById(R.id.tv_description)
    private val recyclerView: RecyclerView? = itemView.findViewById(R.id.rv_links)

    init {
        // Set once per holder, since bindView only swaps the adapter.
        recyclerView?.layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.VERTICAL, false)
    }

    override fun userHasClickedOnLink(linkPosition: Int) {
        listener.userHasClickedOnLink(adapterPosition, linkPosition)
    }

    override fun applySkin(skin: SkinHelper.Skin) {
        container?.setBackgroundColor(skin.lighterColor)
        titleTextView?.setTextColor(skin.textColor)
        descriptionTextView?.setTextColor(skin.textColor)
    }

    override fun bindView(item: CtaItem) {
        titleTextView?.text = item.title
        descriptionTextView?.text = item.description
        // An empty description is GONE, so it takes no space and the cell shrinks to the title and
        // the links.
        descriptionTextView?.visibility = if (item.description.isEmpty()) View.GONE else View.VISIBLE
        // A new adapter on each bind, so a recycled cell never keeps the links of the item it held
        // before.
        recyclerView?.adapter = LinkAdapter(item.links, false, skin, this)
    }

    companion object {
        fun newInstance(parent: ViewGroup, listener: Listener) = CtaViewHolder(
                ViewUtils.inflateView(parent, R.layout.portal_cta_layout),
                listener
        )
    }
}
