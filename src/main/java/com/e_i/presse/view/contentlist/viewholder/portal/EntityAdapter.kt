/*
 * Lists the entities of a portal entity cell, with one inflated row per entity. onBindViewHolder
 * fills a row through EntityItemViewHolder.bind and sets its click listener, which reports the
 * row's adapter position to the Listener. A row shows the entity's picture, or its initials when
 * there is no image URL, and takes the skin's text and main colours when a skin is given.
 */
package com.e_i.presse.view.contentlist.viewholder.portal

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.e_i.presse.R
import com.e_i.presse.businessmodel.portal.Entity
import com.e_i.presse.core.utils.ViewUtils
import com.e_i.presse.helpers.editorialevent.SkinHelper
import com.e_i.presse.view.utils.ImageLoadingUtils

/**
 * Adapter for the entities of a portal entity cell; it reports taps by the entity's index.
 */
internal class EntityAdapter(
        private val entities: List<Entity>,
        private val skin: SkinHelper.Skin?,
        private val listener: Listener
) : RecyclerView.Adapter<EntityAdapter.EntityItemViewHolder>() {

    interface Listener {
        fun userHasClickedOnEntity(position: Int)
    }

    override fun getItemCount() = entities.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            EntityItemViewHolder(ViewUtils.inflateView(parent, R.layout.portal_entity_item_layout))

    override fun onBindViewHolder(holder: EntityItemViewHolder, position: Int) {
        // Binding runs on every reuse of a row, so the click listener is replaced rather than
        // added again.
        holder.bind(entities[position], skin)
        // The position is read at click time, so it follows moves.
        holder.itemView.setOnClickListener { listener.userHasClickedOnEntity(holder.adapterPosition) }
    }

    internal class EntityItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val imageView: ImageView? = itemView.findViewById(R.id.iv_image)
        private val initialsTextView: TextView? = itemView.findViewById(R.id.tv_initials)
        private val titleTextView: TextView? = itemView.findViewById(R.id.tv_title)
        private val subTitleTextView: TextView? = itemView.findViewById(R.id.tv_subtitle)

        /**
         * The picture is shown when the entity has one; otherwise its initials stand in for it.
         */
        fun bind(entity: Entity, skin: SkinHelper.Skin?) {
            titleTextView?.text = entity.title
            subTitleTextView?.text = entity.subTitle
            // A null or empty subtitle is hidden, so the title fills the row alone.
            subTitleTextView?.visibility = if (entity.subTitle.isNullOrEmpty()) View.GONE else View.VISIBLE
            if (!entity.imageUrl.isNullOrEmpty()) {
                ImageLoadingUtils.loadImageFromUrl(imageView, entity.imageUrl, R.drawable.sh_placeholder, ImageView.ScaleType.CENTER_CROP)
                // Both visibilities are set in each branch because a recycled row may still show
                // the other view from its previous entity.
                imageView?.visibility = View.VISIBLE
                initialsTextView?.visibility = View.GONE
            } else {
                initialsTextView?.text = entity.initials
                initialsTextView?.visibility = View.VISIBLE
                imageView?.visibility = View.GONE
            }
            // With a null skin the colours are left as they are, so a recycled row keeps those of
            // its last bind or of the layout.
            skin?.let {
                titleTextView?.setTextColor(it.textColor)
                initialsTextView?.setBackgroundColor(it.mainColor)
            }
        }
    }
}
