/*
 * Reads the survey's vote count from the content repository and opens the survey by link. It then
 * taps the first option twice and checks that only one vote is counted and that the result shown
 * agrees with that count.
 */
package com.e_i.presse.view.detailcontent.nativeviews.survey;

import static com.e_i.presse.view.detailcontent.ContentDetailHolderFragmentTest.openContent;
import static com.e_i.presse.view.detailcontent.ContentDetailHolderFragmentTest.shownDetail;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.LiveData;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.businessmodel.editorial.content.ContentBase;
import com.e_i.presse.businessmodel.editorial.content.Survey;
import com.e_i.presse.businessmodel.editorial.content.survey.SurveyOption;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.view.home.MainActivity;
import com.e_i.presse.view.home.MainActivityTestBase;

import org.junit.Test;

public class SurveyDetailFragmentTest extends MainActivityTestBase {

    /** Votes the stand-in counts for the first option of the survey. */
    private static int votesOfFirstOption() {
        // Read through the same repository the app uses.
        final LiveData<ResourceBase<ContentBase>> detail = BaseApplication.getApplication().getContentRepository().getContent("s1");
        // Awaited until the resource is final, so that a loading state is never read as the count.
        final Survey survey = (Survey) await(() -> detail.getValue() != null && detail.getValue().isFinal() ? detail.getValue().getData() : null);
        for (final SurveyOption option : survey.getOptions()) {
            // Positions start at 1, so this is the option the test taps.
            if (option.getPosition() == 1) return option.getNumberOfVotesReceived();
        }
        throw new AssertionError("no first option");
    }

    @Test
    public void theVoteIsSentOnceAndItsResultShown() {
        final int votesBefore = votesOfFirstOption();
        final MainActivity activity = openContent("s1");
        shownDetail(activity, SurveyDetailFragment.class);
        final View option = shown(activity, "Oui");
        option.performClick();
        // The second tap checks that a vote is sent only once.
        option.performClick();

        final TextView result = shown(() -> {
            final TextView resultView = ((View) option.getParent()).findViewById(R.id.result_textview);
            return resultView.getVisibility() == View.VISIBLE ? resultView : null;
        });
        // Expected share: the new count over itself plus 31, times 100, rounded; with votesBefore
        // at 0 that is 100 / 32 = 3.125, shown as "3 %".
        assertEquals(Math.round((votesBefore + 1) * 100f / (votesBefore + 1 + 31)) + " %", result.getText().toString());
        // Once the vote is given, the option no longer accepts taps.
        assertFalse(option.isEnabled());
        assertEquals(votesBefore + 1, votesOfFirstOption());
    }
}
