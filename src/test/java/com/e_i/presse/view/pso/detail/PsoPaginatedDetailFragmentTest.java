/*
 * Opens a concert search by deep link, taps one event and checks its detail screen. The calendar
 * icon must start an insert intent titled with the event, and the map link must start an intent
 * for the maps package carrying a geo URI. A second test rebuilds the activity and expects the
 * search on top, with the detail one back press away.
 */
package com.e_i.presse.view.pso.detail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.CalendarContract;
import android.view.View;

import com.e_i.presse.view.home.MainActivity;
import com.e_i.presse.view.home.MainActivityTestBase;
import com.e_i.presse.view.pso.search.PsoSearchFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * A leisure event opened from the search results: its detail, its dates added to the calendar, and
 * its place on the map.
 */
public class PsoPaginatedDetailFragmentTest extends MainActivityTestBase {

    @Test
    public void anEventOfTheResultsShowsItsDetailAndGoesToTheCalendarAndTheMap() {
        final MainActivity activity = start(new Intent(Intent.ACTION_VIEW, Uri.parse("presse://pour-sortir/concert")));
        tap(activity, "L'orchestre des Alpes joue Mozart");

        shown(activity, PsoPaginatedDetailFragment.class);
        shown(activity, "Le 14/02/2027");
        // the calendar icon, by its description, on the page shown
        final ArrayList<View> icons = new ArrayList<>();
        // Several pages may carry an icon with this description; only the one actually visible on
        // screen is clicked.
        activity.getWindow().getDecorView().findViewsWithText(icons, "Ajouter à l'agenda", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        for (final View icon : icons) {
            // getGlobalVisibleRect returns false when no part of the view is visible, which
            // filters out pages lying off screen.
            if (icon.isShown() && icon.getGlobalVisibleRect(new Rect())) {
                icon.performClick();
            }
        }
        // Started activities are consumed one at a time until an insert intent turns up, which
        // skips any other intent started before it.
        final Intent calendar = shown(() -> {
            final Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return started != null && Intent.ACTION_INSERT.equals(started.getAction()) ? started : null;
        });
        assertEquals("L'orchestre des Alpes joue Mozart", calendar.getStringExtra(CalendarContract.Events.TITLE));

        tap(activity, "Voir sur la carte");
        // The calendar intent was already consumed above, so the next started activity is the
        // map's.
        final Intent map = shown(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("com.google.android.apps.maps", map.getPackage());
        // the stand-in's event has no coordinates
        assertEquals("geo:0.0,0.0?q=0.0,0.0(Théâtre)", map.getDataString());
    }

    @Test
    public void theDetailShownIsShownAgainWhenTheEndedAppComesBack() {
        final MainActivity activity = start(new Intent(Intent.ACTION_VIEW, Uri.parse("presse://pour-sortir/concert")));
        tap(activity, "L'orchestre des Alpes joue Mozart");
        shown(activity, "Le 14/02/2027");

        final MainActivity restored = restored();
        // the link that started the app opens its search again, above the detail
        shown(restored, PsoSearchFragment.class);
        // Going back from the reopened search reveals the detail again, with the same date.
        restored.onBackPressed();
        shown(restored, PsoPaginatedDetailFragment.class);
        shown(restored, "Le 14/02/2027");
    }
}
