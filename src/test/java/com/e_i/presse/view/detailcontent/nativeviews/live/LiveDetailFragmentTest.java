/*
 * Opens a live content by link, waits for its native live screen, then looks for a view showing
 * each team's score on its own line.
 */
package com.e_i.presse.view.detailcontent.nativeviews.live;

import static com.e_i.presse.view.detailcontent.ContentDetailHolderFragmentTest.openContent;
import static com.e_i.presse.view.detailcontent.ContentDetailHolderFragmentTest.shownDetail;

import com.e_i.presse.view.home.MainActivity;
import com.e_i.presse.view.home.MainActivityTestBase;

import org.junit.Test;

public class LiveDetailFragmentTest extends MainActivityTestBase {

    @Test
    public void aLiveMatchShowsTheScoreOfEachTeam() {
        final MainActivity activity = openContent("l1");

        shownDetail(activity, LiveDetailFragment.class);
        shown(activity, "Rivebourg 1 (1)\nValmont 0 (0)");
    }
}
