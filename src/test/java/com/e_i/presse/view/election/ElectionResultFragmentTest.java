/*
 * Starts the app from an elections link whose url parameter holds a website path. It then checks
 * that the results screen, titled for the election, loads the website base URL joined to that path
 * in its WebView. Last, it finds the toolbar's bell by its content description and taps it to
 * reach the alerts screen.
 */
package com.e_i.presse.view.election;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.e_i.presse.ApplicationData;
import com.e_i.presse.R;
import com.e_i.presse.view.home.MainActivity;
import com.e_i.presse.view.home.MainActivityTestBase;

import org.junit.Test;

import java.util.ArrayList;

/**
 * The election results, from a link of the app: the website's results page of the link, and the
 * toolbar's bell to the result alerts.
 */
public class ElectionResultFragmentTest extends MainActivityTestBase {

    @Test
    public void anElectionLinkOpensItsResultsPageOnTheWebsite() {
        final MainActivity activity = start(new Intent(Intent.ACTION_VIEW, Uri.parse("presse://elections?url=/elections/municipales/resultats")));

        final ElectionResultFragment results = shown(activity, ElectionResultFragment.class);
        shown(activity, "Municipales 2027");
        final WebView page = results.requireView().findViewById(R.id.web_view);
        // Robolectric's WebView shadow records the URL it is asked to load instead of fetching it,
        // so the check reads the last loaded URL.
        assertEquals(ApplicationData.getWebsiteBaseUrl() + "/elections/municipales/resultats", shadowOf(page).getLastLoadedUrl());

        final ArrayList<View> bell = new ArrayList<>();
        // The bell is matched by its content description rather than by visible text; get(0)
        // throws if no view matched.
        activity.getWindow().getDecorView().findViewsWithText(bell, "Alertes résultats des élections", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        bell.get(0).performClick();
        shown(activity, ElectionNotificationFragment.class);
    }
}
