/*
 * Shows a preview of up to three comments under a content item, with a button labelled to read the
 * comments or, when there are none, to write one. The holder owns a nested RecyclerView fed by its
 * own comment adapter. It forwards button taps to a listener held through a weak reference. bind
 * only acts on comment items; items of other types get only the parent holder's binding.
 */
package com.e_i.presse.view.detailcontent.nativeviews.viewholders;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.R;
import com.e_i.presse.businessmodel.editorial.content.ContentBase;
import com.e_i.presse.core.utils.ViewUtils;
import com.e_i.presse.view.common.CustomTextView;
import com.e_i.presse.view.detailcontent.nativeviews.NativeContentDetailFragmentViewModel;

import java.lang.ref.WeakReference;

public class NativeCommentViewHolder extends NativeDefaultViewHolder {

    private CustomTextView commentsButton;
    private View commentsView;
    private View commentsDetailView;
    private CommentAdapter commentsAdapter;
    /**
     * Weak so that the holder does not keep the listener alive; once the listener has been
     * collected, taps do nothing.
     */
    private WeakReference<Listener> listenerWeakReference;

    public interface Listener {
        void userHasClickedOnMoreCommentButton();
    }

    private NativeCommentViewHolder(View itemView, Listener listener) {
        super(itemView);
        this.listenerWeakReference = new WeakReference<>(listener);
        this.commentsButton = itemView.findViewById(R.id.comments_button);
        this.commentsView = itemView.findViewById(R.id.comments_group);
        this.commentsDetailView = itemView.findViewById(R.id.comments_detail_group);

        this.commentsAdapter = new CommentAdapter();
        RecyclerView commentsRecyclerView = itemView.findViewById(R.id.comments_recyclerview);
        commentsRecyclerView.setAdapter(commentsAdapter);
        commentsRecyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
        // Nested scrolling is off, so the inner comment list moves with the outer detail list and
        // does not scroll on its own.
        commentsRecyclerView.setNestedScrollingEnabled(false);

        // The same callback fires under both button labels; the listener decides what a tap leads
        // to.
        this.commentsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listenerWeakReference.get() != null) {
                    listenerWeakReference.get().userHasClickedOnMoreCommentButton();
                }
            }
        });

    }

    /**
     * The inflated layout must contain the comment button, both groups and the recycler view,
     * since the constructor looks them up by id and uses them at once.
     */
    public static @NonNull
    RecyclerView.ViewHolder newInstance(ViewGroup parent, @NonNull Listener listener) {
        View itemView = ViewUtils.INSTANCE.inflateView(parent, R.layout.native_comment_item_layout);
        return new NativeCommentViewHolder(itemView, listener);
    }

    @Override
    public void bind(NativeContentDetailFragmentViewModel.NativeItem item, float zoomLevel) {
        super.bind(item, zoomLevel);
        if (item instanceof NativeContentDetailFragmentViewModel.CommentItem) {
            NativeContentDetailFragmentViewModel.CommentItem commentItem =
                    (NativeContentDetailFragmentViewModel.CommentItem) item;
            ContentBase contentBase = commentItem.contentBase;
            // The comments group is made visible on every comment-item bind, whether or not there
            // are comments, so the button always shows.
            commentsView.setVisibility(View.VISIBLE);
            //Initialize button
            commentsButton.setTextSizeWithZoom(zoomLevel);

            if (contentBase.getComments().size() > 0) {

                // Caps the preview at three: with 5 comments, min(5, 3) gives subList(0, 3), and
                // with 2 it gives subList(0, 2). subList is a view backed by the content's own
                // list.
                commentsAdapter.submitList(contentBase.
                        getComments().subList(0, Math.min(contentBase.getComments().size(), 3)));
                commentsAdapter.setZoomLevel(zoomLevel);

                commentsDetailView.setVisibility(View.VISIBLE);
                commentsButton.setText(itemView.getContext().getString(R.string.contentdetail_button_read_comments));
            } else {
                // With no comments, the preview area is collapsed with GONE so it takes no space,
                // and the button switches to the write-a-comment label.
                commentsDetailView.setVisibility(View.GONE);
                commentsButton.setText(itemView.getContext().getString(R.string.contentdetail_button_write_comment));
            }
        }
    }
}
