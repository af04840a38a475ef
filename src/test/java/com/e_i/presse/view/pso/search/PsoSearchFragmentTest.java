/*
 * Starts the app from a concert category link. It checks that the search shows the count and both
 * concerts, while the exhibition's title appears in no view of the window.
 */
package com.e_i.presse.view.pso.search;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.e_i.presse.view.home.MainActivity;
import com.e_i.presse.view.home.MainActivityTestBase;

import org.junit.Test;

import java.util.ArrayList;

/**
 * The leisure-event search, from a link of its path: the events of the category of the link.
 */
public class PsoSearchFragmentTest extends MainActivityTestBase {

    @Test
    public void aLinkOfACategoryShowsItsEventsOnly() {
        final MainActivity activity = start(new Intent(Intent.ACTION_VIEW, Uri.parse("presse://pour-sortir/concert")));

        shown(activity, PsoSearchFragment.class);
        shown(activity, "2 sorties trouvées");
        shown(activity, "Jazz au port");
        shown(activity, "L'orchestre des Alpes joue Mozart");
        // findViewsWithText collects every view whose text contains the title; an empty list means
        // it is displayed nowhere.
        final ArrayList<View> exhibition = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(exhibition, "Cent ans de photographies", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(exhibition.isEmpty());
    }
}
