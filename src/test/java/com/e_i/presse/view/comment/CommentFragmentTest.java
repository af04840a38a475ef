package com.e_i.presse.view.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.businessmodel.editorial.content.ContentBase;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.repository.CommentDataSource;
import com.e_i.presse.view.detailcontent.DetailHostActivity;
import com.e_i.presse.webservice.BackendStandInTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@Config(application = BaseApplication.class)
public class CommentFragmentTest extends BackendStandInTestBase {

    private DetailHostActivity host;
    private RecyclerView list;

    private static <D> D finalData(LiveData<ResourceBase<D>> liveData) {
        return await(() -> liveData.getValue() != null && liveData.getValue().isFinal() ? liveData.getValue().getData() : null);
    }

    @Before
    public void openComments() {
        ContentBase article = finalData(BaseApplication.getApplication().getContentRepository().getContent("a1"));
        host = Robolectric.buildActivity(DetailHostActivity.class).setup().get();
        CommentFragment fragment = new CommentFragment();
        fragment.content = article;
        host.show(fragment);
        list = fragment.getView().findViewById(R.id.recyclerview);
    }

    private List<String> commentTexts() {
        List<String> texts = new ArrayList<>();
        CommentListAdapter adapter = (CommentListAdapter) list.getAdapter();
        if (adapter.getCurrentList() != null) {
            for (CommentDataSource.Item item : adapter.getCurrentList()) {
                if (item instanceof CommentDataSource.CommentItem) {
                    texts.add(((CommentDataSource.CommentItem) item).comment.getText());
                }
            }
        }
        return texts;
    }

    private View header() {
        return await(() -> list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.connection_group) != null ? list.getChildAt(0) : null);
    }

    @Test
    public void anAnonymousReaderReadsTheCommentsAndIsAskedToSignIn() {
        await(() -> commentTexts().contains("Cela fait deux ans qu'on attend ce pont.") ? true : null);
        assertEquals(View.VISIBLE, header().findViewById(R.id.connection_group).getVisibility());
        assertEquals(View.GONE, header().findViewById(R.id.comment_group).getVisibility());

        header().findViewById(R.id.connection_button).performClick();
        assertEquals(List.of("connection"), host.calls);
    }

    @Test
    public void aSignedInReaderPostsACommentThatComesBackInTheListButNotAnEmptyOne() {
        finalData(BaseApplication.getApplication().getUserRepository().connectUser("claire.martin@example.fr", "Rivebourg38", false, true));
        View header = await(() -> header().findViewById(R.id.comment_group).getVisibility() == View.VISIBLE ? header() : null);
        int numberOfComments = await(() -> commentTexts().isEmpty() ? null : commentTexts().size());

        EditText message = header.findViewById(R.id.comment_message_edittext);
        header.findViewById(R.id.comment_button).performClick();
        assertNotNull(message.getError());

        ((EditText) header.findViewById(R.id.comment_title_edittext)).setText("Bonne nouvelle");
        message.setText("Le pont changera la vie des riverains.");
        header.findViewById(R.id.comment_button).performClick();

        await(() -> commentTexts().contains("Le pont changera la vie des riverains.") ? true : null);
        assertEquals(numberOfComments + 1, commentTexts().size());
    }
}
