/*
 * Shows a folder as a header cell whose body holds a nested vertical list of the folder's items,
 * plus an optional trailing "read more" row. bind first hands the outer adapter position to
 * FolderAdapter and then the folder, because setting the folder refreshes the whole nested list.
 * Nested item views come from a RecycledViewPool supplied by the caller, so views can be reused
 * across nested lists given the same pool. Clicks are forwarded to Listener with both the nested
 * position and the outer position.
 */
package com.e_i.presse.view.contentlist.viewholder

import android.annotation.SuppressLint
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.e_i.presse.BaseApplication
import com.e_i.presse.R
import com.e_i.presse.businessmodel.editorial.content.ContentLight
import com.e_i.presse.core.utils.ViewUtils
import com.e_i.presse.helpers.contenthistory.HistoryState

/**
 * The constructor is private, so instances are created only through newInstance, which inflates
 * the folder header layout.
 */
open class ContentCellFolderHeaderViewHolder private constructor(
    itemView: View,
    listener: Listener,
    private val sharedPool: RecyclerView.RecycledViewPool,
) : ContentCellHeaderViewHolder(itemView, listener) {
    interface Listener : ContentCellRegularViewHolder.Listener {
        fun userHasClickedOnFolderContent(position: Int, parentPosition: Int)
        fun userHasClickedOnFolderReadLater(position: Int, parentPosition: Int, isSelected: Boolean)
        fun userHasClickedOnFolderReadMore(position: Int)
    }

    companion object {
        fun newInstance(
            parent: ViewGroup,
            listener: Listener,
            sharedPool: RecyclerView.RecycledViewPool,
        ): ContentCellFolderHeaderViewHolder = ContentCellFolderHeaderViewHolder(
            itemView = ViewUtils.inflateView(parent, R.layout.content_cell_folder_header_layout),
            listener = listener,
            sharedPool = sharedPool,
        )
    }

    /**
     * The lookup is nullable; if the layout has no rv_folder, the nested list setup is skipped,
     * but bind still feeds the adapter.
     */
    private val folderRecyclerView: RecyclerView? = itemView.findViewById<RecyclerView>(R.id.rv_folder)

    private val adapter = FolderAdapter(listener)

    init {
        folderRecyclerView?.apply {
            layoutManager = LinearLayoutManager(itemView.context)
            setRecycledViewPool(sharedPool)
            adapter = this@ContentCellFolderHeaderViewHolder.adapter
        }
    }

    override fun bind(content: ContentLight, historyState: HistoryState) {
        super.bind(content, historyState)

        // This must come before the folder assignment, because that assignment calls
        // notifyDataSetChanged and the rebound rows read parentAdapterPosition.
        adapter.parentAdapterPosition = adapterPosition
        adapter.folder = content.folder
    }

    override fun getRestrictedIconAlignment(): Int = Gravity.CENTER_HORIZONTAL

    /**
     * Left empty, so this cell writes no preview text.
     */
    override fun setPreview(preview: String?, historyState: HistoryState) {
    }

    class FolderAdapter(
        private val listener: Listener,
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        companion object {
            private const val FOLDER_CONTENT_ITEM = 0
            private const val FOLDER_VIEW_MORE_ITEM = 1
        }

        var parentAdapterPosition: Int = 0

        var folder: ContentLight.Folder? = null
            @SuppressLint("NotifyDataSetChanged")
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        /**
         * The count is the items plus one for the read-more row. For example, 3 items with a
         * non-empty readMoreUrl gives 4; a null or empty URL gives 3; a null folder gives 0.
         */
        override fun getItemCount(): Int = folder?.run {
            val hasDisplayViewMoreButton = !(readMoreUrl.isNullOrEmpty())
            items.size + (if (hasDisplayViewMoreButton) 1 else 0)
        } ?: 0

        override fun getItemViewType(position: Int): Int = folder?.run {
            // Any position at or past items.size is the read-more row. With 3 items, position 3 is
            // FOLDER_VIEW_MORE_ITEM.
            if (position > items.size - 1) FOLDER_VIEW_MORE_ITEM else FOLDER_CONTENT_ITEM
        } ?: FOLDER_CONTENT_ITEM

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            when (viewType) {
                // Item holders capture parentAdapterPosition when they are created. A recycled
                // holder keeps that value, so the item holder prefers the adapter's current value
                // when it reports clicks.
                FOLDER_VIEW_MORE_ITEM -> ReadMoreViewHolder.newInstance(parent)

                else -> ContentCellFolderItemViewHolder.newInstance(
                    parent = parent,
                    parentAdapterPosition = parentAdapterPosition,
                    listener = listener,
                )
            }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when (holder) {
                is ReadMoreViewHolder -> {
                    holder.bind(null)
                    holder.itemView.setOnClickListener {
                        listener.userHasClickedOnFolderReadMore(parentAdapterPosition)
                    }
                }

                is ContentCellFolderItemViewHolder -> {
                    // A null folder returns without binding the holder.
                    val content = folder?.items?.get(position) ?: return
                    holder.bind(
                        content = content,
                        historyState = BaseApplication.getApplication().navigationHistoryHelper
                            .getContentHistoryState(content),
                    )
                    // itemCount includes the read-more row, so padding goes only to a content item
                    // that is the last row. With 3 items and no read-more, position 2 gets
                    // padding; with read-more the count is 4 and no item gets it.
                    holder.handleBottomPadding(putBottomPadding = (position + 1 == itemCount))
                    // holder.adapterPosition is read at click time, so the reported index follows
                    // any change after binding.
                    holder.itemView.setOnClickListener {
                        listener.userHasClickedOnFolderContent(
                            holder.adapterPosition,
                            parentAdapterPosition,
                        )
                    }
                }
            }
        }
    }
}
