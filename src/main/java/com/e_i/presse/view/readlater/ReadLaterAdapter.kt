package com.e_i.presse.view.readlater

import android.view.ViewGroup
import androidx.annotation.UiThread
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.e_i.presse.BaseApplication
import com.e_i.presse.businessmodel.editorial.content.ContentLight
import com.e_i.presse.view.contentlist.viewholder.ContentCellRegularViewHolder
import java.lang.ref.WeakReference

class ReadLaterAdapter(listener: ReadLaterAdapter.Listener) : ListAdapter<ContentLight, RecyclerView.ViewHolder>(DIFF_CALLBACK), ContentCellRegularViewHolder.Listener {

    /**
     * Interface that defines callbacks for communication between the adapter and the Fragment that owns the RecyclerView
     * It is the Fragment's responsibility to correctly handle those callbacks
     */
    @UiThread
    interface Listener {
        /**
         * Callback that should be used when item has been clicked
         * @param position position of the item
         */
        fun userHasClickedOnItem(position: Int)

        /**
         * Callback that should be called when a user click on the "Read later" button for an item in the list
         * @param position the position of the item in the adapter
         * @param isSelected whether the item is selected
         */
        fun userHasClickedOnReadLaterButton(position: Int, isSelected: Boolean)
    }

    /**
     * Callback using weak reference to avoid keeping activities/fragments alive longer than they should
     */
    private val listenerWeakReference = WeakReference<Listener>(listener)

    /**
     * Callback that should be used when item content has been requested by RecyclerView
     * @param viewHolder the ViewHolder to bind
     * @param position the position of the item in the list
     */
    @UiThread
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // The history state is looked up again on every bind, so a rebind after a visit shows the
        // current state.
        val content = getItem(position)
        val historyState = BaseApplication.getApplication().navigationHistoryHelper.getContentHistoryState(content)
        (viewHolder as ContentCellRegularViewHolder).bind(content, historyState)
        // Setting the click listener on every bind replaces the one a recycled holder carried from
        // its previous item.
        viewHolder.itemView.setOnClickListener {
            // adapterPosition is read when the click happens, not captured at bind, so it follows
            // later moves; it can be RecyclerView.NO_POSITION (-1) while an update is pending.
            listenerWeakReference.get()?.userHasClickedOnItem(viewHolder.adapterPosition)
        }
    }

    /**
     * Callback that should be used when a new ViewHolder object must be created
     * @param parent the ViewGroup the viewHolder will be added to
     * @param viewType the type of layout to apply
     */
    @UiThread
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The adapter is the holder's listener, so read-later clicks also pass through the weak
        // reference below.
        return ContentCellRegularViewHolder.newInstance(parent, this)
    }

    /**
     * Callback that should be called when a user click on the "Read later" button for an item in the list
     * @param position the position of the item in the adapter
     * @param isSelected whether the item is selected
     */
    @UiThread
    override fun userHasClickedOnReadLaterButton(position: Int, isSelected: Boolean) {
        // Once the listener has been collected the click is dropped silently.
        listenerWeakReference.get()?.userHasClickedOnReadLaterButton(position, isSelected)
    }

    companion object {
        /**
         * Utility Callback to compare different version of contents
         */
        private val DIFF_CALLBACK: DiffUtil.ItemCallback<ContentLight> = object : DiffUtil.ItemCallback<ContentLight>() {
            // Items judged the same are redrawn only when their date differs.
            override fun areContentsTheSame(oldContent: ContentLight, newContent: ContentLight): Boolean {
                return oldContent.date == newContent.date
            }

            // Two entries count as the same item only when they are equal.
            override fun areItemsTheSame(oldContent: ContentLight, newContent: ContentLight): Boolean {
                return oldContent == newContent
            }
        }
    }
}
