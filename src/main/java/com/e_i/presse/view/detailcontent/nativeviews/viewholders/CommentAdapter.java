/*
 * Lists comments with a ListAdapter, which diffs each new list against the old one, and binds
 * every row with the current zoom level. setZoomLevel changes that level for all rows at once.
 */
package com.e_i.presse.view.detailcontent.nativeviews.viewholders;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;

import com.e_i.presse.businessmodel.editorial.Comment;
import com.e_i.presse.view.comment.CommentViewHolder;

/**
 * The preview of the first comments in a native detail.
 */
class CommentAdapter extends ListAdapter<Comment, CommentViewHolder> {

    private static final DiffUtil.ItemCallback<Comment> DIFF_CALLBACK = new DiffUtil.ItemCallback<Comment>() {
        @Override
        public boolean areItemsTheSame(@NonNull Comment oldItem, @NonNull Comment newItem) {
            // Row identity rests on Comment.equals; rows that match are then compared on their
            // text and date only.
            return oldItem.equals(newItem);
        }

        @Override
        public boolean areContentsTheSame(@NonNull Comment oldItem, @NonNull Comment newItem) {
            return oldItem.getText().equals(newItem.getText()) && oldItem.getDate().equals(newItem.getDate());
        }
    };

    /**
     * Starts at 1f until the host sets a zoom.
     */
    private float zoomLevel = 1f;

    CommentAdapter() {
        super(DIFF_CALLBACK);
    }

    public void setZoomLevel(float zoomLevel) {
        // An unchanged level triggers no rebind. A new one rebinds every row, since each holder
        // reads the level only when it is bound.
        if (this.zoomLevel != zoomLevel) {
            this.zoomLevel = zoomLevel;
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public CommentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return CommentViewHolder.newInstance(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull CommentViewHolder holder, int position) {
        holder.bind(getItem(position), zoomLevel);
    }
}
