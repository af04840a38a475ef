/*
 * Header row of a comment list that shows one of three states and collects a new comment. bind
 * decides, from whether comments are allowed and whether the user is connected, which of the
 * closed notice, the write form or the connection prompt is visible, and it can wipe both input
 * fields. Clicks on the comment and connection buttons come back to onClick, which checks the
 * message and passes it on to the Listener held through a weak reference.
 */
package com.e_i.presse.view.comment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.R;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.core.utils.ViewUtils;

import java.lang.ref.WeakReference;

public class CommentHeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
{
    public interface Listener
    {
        void userHasClickedOnCommentButton(String title, String text);

        void userHasClickedOnConnectionButton();
    }


    /**
     * Held weakly, so callbacks reach the listener only while something else keeps it alive; once
     * it is collected, clicks do nothing.
     */
    private WeakReference<Listener> listenerWeakReference;

    private EditText titleEditText;
    private EditText messageEditText;

    private View commentWriteView;
    private View connectionView;
    private View closedView;

    /**
     * Private, so instances come from newInstance. Both buttons report to this holder's onClick,
     * which tells them apart by view id.
     */
    private CommentHeaderViewHolder(View itemView, Listener listener)
    {
        super(itemView);

        listenerWeakReference = new WeakReference<>(listener);

        titleEditText = itemView.findViewById(R.id.comment_title_edittext);
        messageEditText = itemView.findViewById(R.id.comment_message_edittext);

        TextView commentButton = itemView.findViewById(R.id.comment_button);
        TextView connectionButton = itemView.findViewById(R.id.connection_button);

        commentWriteView = itemView.findViewById(R.id.comment_group);
        connectionView = itemView.findViewById(R.id.connection_group);
        closedView = itemView.findViewById(R.id.closed_textview);

        commentButton.setOnClickListener(this);
        connectionButton.setOnClickListener(this);
    }


    public static CommentHeaderViewHolder newInstance(ViewGroup parent, Listener listener)
    {
        return new CommentHeaderViewHolder(
                ViewUtils.INSTANCE.inflateView(parent, R.layout.comment_header_item_layout),
                listener
        );
    }


    /**
     * Exactly one of the three groups ends up visible. If comments are not allowed, only the
     * closed notice shows; if they are allowed and the user is connected, the write form shows; if
     * they are allowed and the user is not connected, the connection prompt shows. For example,
     * bind(false, true, false) hides the closed notice and the form, shows the connection prompt,
     * and leaves any typed text in place.
     */
    public void bind(boolean isUserConnected, boolean areCommentsAllowed, boolean shouldTextBeCleared)
    {
        closedView.setVisibility(areCommentsAllowed ? View.GONE : View.VISIBLE);
        commentWriteView.setVisibility((areCommentsAllowed && isUserConnected) ? View.VISIBLE : View.GONE);
        connectionView.setVisibility((areCommentsAllowed && !isUserConnected) ? View.VISIBLE : View.GONE);

        if (shouldTextBeCleared)
        {
            titleEditText.getText().clear();
            messageEditText.getText().clear();
        }
    }


    @Override
    public void onClick(View view)
    {
        if (listenerWeakReference.get() != null)
        {
            if (view.getId() == R.id.comment_button)
            {
                String title = titleEditText.getText().toString();
                String text = messageEditText.getText().toString();

                // The message is required but the title is not. An empty message puts an error on
                // its field and nothing is sent, while an empty title is passed on as it is.
                if (StringUtils.isEmpty(text))
                {
                    messageEditText.setError(itemView.getContext().getString(R.string.content_label_commenttext));
                }
                else
                {
                    // Clears any error left by an earlier empty-message click before the texts go
                    // to the listener.
                    messageEditText.setError(null);
                    listenerWeakReference.get().userHasClickedOnCommentButton(title, text);
                }
            }
            else if (view.getId() == R.id.connection_button)
            {
                listenerWeakReference.get().userHasClickedOnConnectionButton();
            }
        }
    }
}
