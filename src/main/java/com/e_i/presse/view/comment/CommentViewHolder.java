/*
 * Row view for one comment in a list, filled from a Comment with author, title, date, HTML body
 * and avatar, and with its text scaled to a zoom level. newInstance inflates the row layout, and
 * the private constructor looks up its views once. bind is then called for each comment shown;
 * because holders are reused, it sets the visibility of every view on each call.
 */
package com.e_i.presse.view.comment;

import android.os.Build;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.R;
import com.e_i.presse.businessmodel.editorial.Comment;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.core.utils.ViewUtils;
import com.e_i.presse.view.common.CustomTextView;
import com.e_i.presse.view.utils.DateToStringUtils;
import com.e_i.presse.view.utils.ImageLoadingUtils;

public class CommentViewHolder extends RecyclerView.ViewHolder
{
    private final CustomTextView authorTextView;
    private final CustomTextView titleTextView;
    private final CustomTextView textTextView;
    private final CustomTextView dateTextView;

    private final ImageView imageView;

    private CommentViewHolder(View itemView)
    {
        super(itemView);

        authorTextView = itemView.findViewById(R.id.author_textview);
        titleTextView = itemView.findViewById(R.id.title_textview);
        textTextView = itemView.findViewById(R.id.text_textview);
        dateTextView = itemView.findViewById(R.id.date_textview);
        imageView = itemView.findViewById(R.id.imageview);
    }


    public static CommentViewHolder newInstance(ViewGroup parent)
    {
        return new CommentViewHolder(
                ViewUtils.INSTANCE.inflateView(parent, R.layout.comment_item_layout)
        );
    }


    /**
     * Shows the view with the text when the text is non-empty, and otherwise hides it with GONE.
     * Hiding does not clear the old text, so a reused row keeps it only while the view is hidden.
     * A null view is skipped.
     */
    private void setTextAndVisibility(CustomTextView textView, String text)
    {
        if (textView != null)
        {
            if (! StringUtils.isEmpty(text))
            {
                textView.setText(text);
                textView.setVisibility(View.VISIBLE);
            }
            else
            {
                textView.setVisibility(View.GONE);
            }
        }
    }


    /**
     * A null comment leaves every value null, so the author, title, date and body views are hidden
     * and the avatar is made invisible.
     */
    public void bind(Comment comment, float zoomLevel)
    {
        String authorText = null;
        String titleText = null;
        String dateText = null;
        String text = null;
        String imageUrl = null;

        if (comment != null)
        {
            authorText = comment.getAuthor();
            titleText = comment.getTitle();
            // The date goes through DateToStringUtils to become a month, day and hour string; if
            // that string is empty, the date view is hidden like the others.
            dateText = DateToStringUtils.getDateWithMonthDayAndHour(comment.getDate());
            text = comment.getText();
            
            // The avatar is used only when the Comment has an avatar object with a non-empty URL;
            // otherwise imageUrl stays null.
            if ((comment.getAvatar() != null) && (! StringUtils.isEmpty(comment.getAvatar().getUrl())))
            {
                imageUrl = comment.getAvatar().getUrl();
            }
        }

        setTextAndVisibility(authorTextView, authorText);
        setTextAndVisibility(titleTextView, titleText);
        setTextAndVisibility(dateTextView, dateText);

        if (! StringUtils.isEmpty(text))
        {
            // The body is rendered as HTML. From Android N on, the fromHtml overload that takes
            // mode flags is used; older versions fall back to the single-argument fromHtml.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            {
                textTextView.setText(Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT | Html.FROM_HTML_MODE_LEGACY));
            }
            else
            {
                textTextView.setText(Html.fromHtml(text));
            }

            textTextView.setVisibility(View.VISIBLE);
        }
        else
        {
            textTextView.setVisibility(View.GONE);
        }

        if (! StringUtils.isEmpty(imageUrl))
        {
            ImageLoadingUtils.loadImageFromUrl(imageView, imageUrl, ImageView.ScaleType.CENTER);
            imageView.setVisibility(View.VISIBLE);
        }
        else
        {
            // INVISIBLE rather than GONE keeps the avatar's space in the row whether or not an
            // image is loaded.
            imageView.setVisibility(View.INVISIBLE);
        }

        // Zoom is applied to all four text views on every bind, hidden ones included, so a reused
        // row never keeps an earlier zoom.
        authorTextView.setTextSizeWithZoom(zoomLevel);
        titleTextView.setTextSizeWithZoom(zoomLevel);
        textTextView.setTextSizeWithZoom(zoomLevel);
        dateTextView.setTextSizeWithZoom(zoomLevel);
    }
}
