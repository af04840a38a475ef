/*
 * Shows a portal cell with a title, an optional "more" link and a vertical list of entities that
 * does not scroll on its own, drawn by an EntityAdapter. bindView fills in the title and link and
 * builds a new adapter on every bind. The adapter reports row clicks back through this holder,
 * which adds its own position, so the outer Listener gets both the cell index and the row index.
 * applySkin recolours the container, title and link.
 */
package com.e_i.presse.view.contentlist.viewholder.portal

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.e_i.presse.R
import com.e_i.presse.core.utils.ViewUtils
import com.e_i.presse.helpers.editorialevent.SkinHelper
import com.e_i.presse.repository.portal.items.EntityItem
import com.e_i.presse.view.contentlist.portal.LinkView

class EntityViewHolder private constructor(
        itemView: View,
        private val listener: Listener
) : PortalViewHolderBase<EntityItem>(itemView), EntityAdapter.Listener {

    interface Listener {
        fun userHasClickedOnLink(position: Int)
        fun userHasClickedOnEntity(position: Int, subPosition: Int)
    }

    /**
     * The nested EntityAdapter calls this with the row index, and adapterPosition is read at click
     * time. For example, a click on row 2 of the cell at position 5 is reported as (5, 2).
     */
    override fun userHasClickedOnEntity(position: Int) {
        listener.userHasClickedOnEntity(
                adapterPosition,
                position
        )
    }

    /**
     * Looked up once in init. They are nullable because findViewById returns null for an id the
     * layout lacks, so every use goes through ?.
     */
    private var container: ConstraintLayout? = null
    private var backgroundImageView: ImageView? = null
    private var titleTextView: TextView? = null
    private var recyclerView: RecyclerView? = null
    private var moreLink: LinkView? = null

    init {
        container = itemView.findViewById(R.id.container)
        backgroundImageView = itemView.findViewById(R.id.iv_background)
        titleTextView = itemView.findViewById(R.id.tv_title)
        recyclerView = itemView.findViewById(R.id.rv_entities)

        // The list is laid out in full inside the cell, so it must not scroll on its own
        recyclerView?.layoutManager = object : LinearLayoutManager(itemView.context, VERTICAL, false) {
            override fun canScrollVertically(): Boolean = false
        }

        moreLink = itemView.findViewById(R.id.v_more_link)
    }

    /**
     * Recolours only these views; the entity rows keep the skin that was passed to their adapter
     * at bind time.
     */
    override fun applySkin(skin: SkinHelper.Skin) {
        moreLink?.skin = skin
        moreLink?.setBackgroundColor(skin.accentColor)
        container?.setBackgroundColor(skin.lighterColor)
        titleTextView?.setTextColor(skin.textColor)
    }

    override fun bindView(item: EntityItem) {
        titleTextView?.text = item.title

        // When there is no link it is hidden with GONE, so it takes no space. The click listener
        // reads adapterPosition when the click happens.
        if (item.moreLink != null) {
            moreLink?.link = item.moreLink
            moreLink?.setOnClickListener { listener.userHasClickedOnLink(adapterPosition) }
            moreLink?.visibility = View.VISIBLE
        } else {
            moreLink?.visibility = View.GONE
        }

        // Nothing in this holder ever shows the background image.
        backgroundImageView?.visibility = View.GONE

        // A fresh adapter is built on each bind, so the list shows exactly this item's entities
        // with the skin held at this point.
        recyclerView?.adapter = EntityAdapter(
                entities = item.entities,
                skin = skin,
                listener = this
        )
    }

    companion object {
        /**
         * The constructor is private, so this is the only way to build the holder.
         */
        fun newInstance(parent: ViewGroup, listener: Listener) = EntityViewHolder(
                itemView = ViewUtils.inflateView(parent, R.layout.portal_entity_layout),
                listener = listener
        )
    }

}
