/*
 * Checks the comments of article a1, from an anonymous reader through sign-in to posting.
 * commentTexts reads the texts from the adapter's current list, and header waits for the list's
 * first child to show a given group: the connection group while signed out, the comment group once
 * signed in. The test counts the comments, signs in from that header, tries an empty message, then
 * posts one and expects the count to rise by exactly one.
 */
package com.e_i.presse.view.comment;

import static com.e_i.presse.view.detailcontent.ContentDetailHolderFragmentTest.openContent;
import static com.e_i.presse.view.detailcontent.ContentDetailHolderFragmentTest.shownDetail;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.R;
import com.e_i.presse.repository.CommentDataSource;
import com.e_i.presse.view.detailcontent.webviews.ArticleDetailFragment;
import com.e_i.presse.view.home.MainActivity;
import com.e_i.presse.view.home.MainActivityTestBase;
import com.e_i.presse.view.connection.ConnectionFragment;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class CommentFragmentTest extends MainActivityTestBase {

    private static List<String> commentTexts(final MainActivity activity) {
        final List<String> texts = new ArrayList<>();
        final RecyclerView list = shown(activity, CommentFragment.class).getView().findViewById(R.id.recyclerview);
        final CommentListAdapter adapter = (CommentListAdapter) list.getAdapter();
        // When the adapter holds no list yet, the result is an empty list rather than a failure.
        if (adapter.getCurrentList() != null) {
            for (final CommentDataSource.Item item : adapter.getCurrentList()) {
                // Other item kinds are skipped, so the count holds comments only.
                if (item instanceof CommentDataSource.CommentItem) {
                    texts.add(((CommentDataSource.CommentItem) item).comment.getText());
                }
            }
        }
        return texts;
    }

    /** The header of the comments shown, once it shows this group of its views. */
    private static View header(final MainActivity activity, final int group) {
        final RecyclerView list = shown(activity, CommentFragment.class).getView().findViewById(R.id.recyclerview);
        // The group is looked up on the first child at each try, because which group it shows
        // depends on the sign-in state; null while the group is missing or hidden keeps shown
        // waiting.
        return shown(() -> list.getChildCount() > 0 && list.getChildAt(0).findViewById(group) != null
                && list.getChildAt(0).findViewById(group).getVisibility() == View.VISIBLE ? list.getChildAt(0) : null);
    }

    @Test
    public void anAnonymousReaderReadsTheCommentsThenSignsInAndPostsOneButNotAnEmptyOne() {
        final MainActivity activity = openContent("a1");
        shownDetail(activity, ArticleDetailFragment.class).getView().findViewById(R.id.iv_comment_button).performClick();
        shown(activity, "Cela fait deux ans qu'on attend ce pont.");
        // Taken before posting, so the final check is relative to the comments the source already
        // holds.
        final int numberOfComments = commentTexts(activity).size();

        header(activity, R.id.connection_group).findViewById(R.id.connection_button).performClick();
        final ConnectionFragment connection = shown(activity, ConnectionFragment.class);
        ((EditText) connection.getView().findViewById(R.id.connection_email_edittext)).setText("claire.martin@example.fr");
        ((EditText) connection.getView().findViewById(R.id.connection_password_edittext)).setText("Rivebourg38");
        connection.getView().findViewById(R.id.connection_validate_button).performClick();

        final View header = header(activity, R.id.comment_group);
        final EditText message = header.findViewById(R.id.comment_message_edittext);
        header.findViewById(R.id.comment_button).performClick();
        // An empty message must set an error on the field instead of posting anything.
        assertNotNull(message.getError());

        // no title: it is optional
        message.setText("Le pont changera la vie des riverains.");
        header.findViewById(R.id.comment_button).performClick();

        // the list, not the field still holding it
        final List<String> texts = shown(() -> {
            // Retried until the posted text is in the adapter's list; only then is the count
            // compared.
            final List<String> shownTexts = commentTexts(activity);
            return shownTexts.contains("Le pont changera la vie des riverains.") ? shownTexts : null;
        });
        // Exactly one more: had the empty attempt also posted, the count would be two higher.
        assertEquals(numberOfComments + 1, texts.size());
    }
}
