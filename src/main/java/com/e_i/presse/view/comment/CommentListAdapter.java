/*
 * Adapts the paged comment items: header items get a CommentHeaderViewHolder and comment items a
 * CommentViewHolder. The fragment pushes the sign-in state, zoom and text clearing into fields.
 * Each setter asks for a rebind, of row 0 for the header or of every row for the zoom.
 * DIFF_CALLBACK matches items, so a new page list redraws only what changed.
 */
package com.e_i.presse.view.comment;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.repository.CommentDataSource;
import com.e_i.presse.view.PagedListWithLoaderAdapterBase;

/**
 * The comment list: the header (write form, sign-in prompt or closed notice) then the comments.
 */
class CommentListAdapter extends PagedListWithLoaderAdapterBase<CommentDataSource.Item> {

    private static final int HEADER_TYPE = 0;
    private static final int COMMENT_TYPE = 1;

    /**
     * Any two header items are the same item, and two comments are the same when their comment
     * objects are equal. A header never matches a comment.
     */
    private static final DiffUtil.ItemCallback<CommentDataSource.Item> DIFF_CALLBACK = new DiffUtil.ItemCallback<CommentDataSource.Item>() {
        @Override
        public boolean areItemsTheSame(@NonNull CommentDataSource.Item oldItem, @NonNull CommentDataSource.Item newItem) {
            if (oldItem instanceof CommentDataSource.HeaderItem) {
                return newItem instanceof CommentDataSource.HeaderItem;
            }
            return oldItem instanceof CommentDataSource.CommentItem && newItem instanceof CommentDataSource.CommentItem
                    && ((CommentDataSource.CommentItem) oldItem).comment.equals(((CommentDataSource.CommentItem) newItem).comment);
        }

        @Override
        public boolean areContentsTheSame(@NonNull CommentDataSource.Item oldItem, @NonNull CommentDataSource.Item newItem) {
            // The items compare their own contents.
            return oldItem.areContentTheSame(newItem);
        }
    };

    private final CommentHeaderViewHolder.Listener headerListener;
    /**
     * Fixed at construction; the header reads it at every binding.
     */
    private final boolean areCommentsAllowed;
    private boolean isUserConnected = false;
    /**
     * One-shot flag: clearText sets it, and the header's next binding resets it.
     */
    private boolean shouldTextBeCleared = false;
    /**
     * A zoom of 1 keeps comments at their base size until setZoomLevel is called.
     */
    private float zoomLevel = 1f;

    CommentListAdapter(PagedListWithLoaderAdapterListener listener, CommentHeaderViewHolder.Listener headerListener,
                       boolean areCommentsAllowed) {
        super(listener, DIFF_CALLBACK);
        this.headerListener = headerListener;
        this.areCommentsAllowed = areCommentsAllowed;
    }

    public void setUserConnected(boolean isUserConnected) {
        this.isUserConnected = isUserConnected;
        notifyHeaderChanged();
    }

    /**
     * Empties the write form at its next binding, once a comment has been posted.
     */
    public void clearText() {
        shouldTextBeCleared = true;
        notifyHeaderChanged();
    }

    public void setZoomLevel(float zoomLevel) {
        this.zoomLevel = zoomLevel;
        // The zoom affects every comment's text, so every row is rebound.
        notifyDataSetChanged();
    }

    private void notifyHeaderChanged() {
        // With no list or an empty one there is no row to redraw, and the header reads the fields
        // at its first binding anyway. Position 0 is taken as the header's place.
        if (getCurrentList() != null && !getCurrentList().isEmpty()) {
            notifyItemChanged(0);
        }
    }

    @Override
    public int getItemViewType(int position, CommentDataSource.Item item) {
        return item instanceof CommentDataSource.HeaderItem ? HEADER_TYPE : COMMENT_TYPE;
    }

    @Override
    public void bindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, CommentDataSource.Item item) {
        if (holder instanceof CommentHeaderViewHolder) {
            ((CommentHeaderViewHolder) holder).bind(isUserConnected, areCommentsAllowed, shouldTextBeCleared);
            // Reset at once, so later bindings of the header, such as after scrolling back, keep
            // what the reader types.
            shouldTextBeCleared = false;
        } else if (holder instanceof CommentViewHolder && item instanceof CommentDataSource.CommentItem) {
            ((CommentViewHolder) holder).bind(((CommentDataSource.CommentItem) item).comment, zoomLevel);
        }
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any type other than HEADER_TYPE gets a comment holder.
        if (viewType == HEADER_TYPE) {
            return CommentHeaderViewHolder.newInstance(parent, headerListener);
        }
        return CommentViewHolder.newInstance(parent);
    }
}
