package com.e_i.presse.view.detailcontent.nativeviews.survey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.businessmodel.editorial.content.ContentBase;
import com.e_i.presse.businessmodel.editorial.content.ContentType;
import com.e_i.presse.businessmodel.editorial.content.Survey;
import com.e_i.presse.businessmodel.editorial.content.survey.SurveyOption;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.view.detailcontent.ContentDetailHolderFragment;
import com.e_i.presse.view.detailcontent.DetailHostActivity;
import com.e_i.presse.webservice.BackendStandInTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

@Config(application = BaseApplication.class)
public class SurveyDetailFragmentTest extends BackendStandInTestBase {

    /** Votes the stand-in counts for the first option of the survey. */
    private static int votesOfFirstOption() {
        LiveData<ResourceBase<ContentBase>> detail = BaseApplication.getApplication().getContentRepository().getContent("s1");
        Survey survey = (Survey) await(() -> detail.getValue() != null && detail.getValue().isFinal() ? detail.getValue().getData() : null);
        for (SurveyOption option : survey.getOptions()) {
            if (option.getPosition() == 1) return option.getNumberOfVotesReceived();
        }
        throw new AssertionError("no first option");
    }

    /** The row of the option "Oui", once the list shows it (the list laid out tall enough for all its rows). */
    private static View optionRow(RecyclerView list) {
        return await(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 320, 10000);
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView option = list.getChildAt(i).findViewById(R.id.option_textview);
                if (option != null && "Oui".contentEquals(option.getText())) return list.getChildAt(i);
            }
            return null;
        });
    }

    @Test
    public void theVoteIsSentOnceAndItsResultShown() {
        int votesBefore = votesOfFirstOption();
        DetailHostActivity host = Robolectric.buildActivity(DetailHostActivity.class).setup().get();
        ContentDetailHolderFragment holder = new ContentDetailHolderFragment();
        holder.content = com.e_i.presse.view.detailcontent.ContentDetailHolderFragmentTest.item("s1", ContentType.SURVEY);
        host.show(holder);

        Fragment survey = await(() -> holder.getChildFragmentManager().findFragmentById(R.id.content_detail_container) instanceof SurveyDetailFragment
                && holder.getChildFragmentManager().findFragmentById(R.id.content_detail_container).getView() != null
                ? holder.getChildFragmentManager().findFragmentById(R.id.content_detail_container) : null);
        RecyclerView list = survey.getView().findViewById(R.id.recyclerview);
        optionRow(list).findViewById(R.id.option_textview).performClick();
        optionRow(list).findViewById(R.id.option_textview).performClick();

        TextView result = await(() -> {
            TextView resultView = optionRow(list).findViewById(R.id.result_textview);
            return resultView.getVisibility() == View.VISIBLE ? resultView : null;
        });
        assertEquals(Math.round((votesBefore + 1) * 100f / (votesBefore + 1 + 31)) + " %", result.getText().toString());
        assertFalse(optionRow(list).findViewById(R.id.option_textview).isEnabled());
        assertEquals(votesBefore + 1, votesOfFirstOption());
    }
}
