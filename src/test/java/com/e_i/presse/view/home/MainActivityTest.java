/*
 * Starts MainActivity in three ways and checks the screen it reaches. The first test builds it
 * with onboarding not yet shown and goes through the town and topic steps. It then checks the
 * subscribed topics, the selected front page and an article of that page on home. The others open
 * settings from an app-scheme link and check that back from the timeline tab's root returns to
 * home.
 */
package com.e_i.presse.view.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.SessionData;
import com.e_i.presse.businessmodel.NotificationModel;
import com.e_i.presse.view.onboarding.OnBoardingActivity;
import com.e_i.presse.view.settings.SettingsFragment;
import com.e_i.presse.view.timeline.TimelineFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * The app as it starts: MainActivity from the launcher or from a link, against the backend stand-in.
 */
public class MainActivityTest extends MainActivityTestBase {

    @Test
    public void theFirstLaunchGoesThroughOnboardingToTheFrontPageChosen() {
        SessionData.setOnBoardingHasBeenDisplayed(false);
        // Built directly instead of through start, so no front page is preselected and onboarding
        // runs.
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final OnBoardingActivity onBoarding = started(OnBoardingActivity.class);
        // the front pages arrive before the onboarding covers the app: the home page's start reaches the one shown
        assertSame(onBoarding, started(OnBoardingActivity.class));

        // front pages served: Rivebourg (default), Montclair; the town search finds Montclair
        ((EditText) onBoarding.findViewById(R.id.city_search_edittext)).setText("Montc");
        // Waits for at least one row before the first one is tapped, since the search results
        // arrive after the text change.
        final RecyclerView towns = shown(() -> {
            final RecyclerView list = onBoarding.findViewById(R.id.city_search_list);
            return list.getChildCount() > 0 ? list : null;
        });
        towns.getChildAt(0).performClick();
        tap(onBoarding, "Valider");

        // topics, consent not collected yet: switching a secondary one on switches the main alerts on too
        SessionData.setUserAuthorisation(null);
        // The topic step's list may not exist yet, hence the null check; three rows are awaited so
        // that the first switch is in place.
        final RecyclerView topics = shown(() -> {
            final RecyclerView list = onBoarding.findViewById(R.id.notification_list);
            return list != null && list.getChildCount() >= 3 ? list : null;
        });
        ((SwitchCompat) topics.getChildAt(0).findViewById(R.id.notification_channel_switch)).setChecked(true);
        // The main switch was not touched; it must have been turned on by the first topic's
        // switch.
        assertTrue(((SwitchCompat) onBoarding.findViewById(R.id.main_notification_switch)).isChecked());
        tap(onBoarding, "Terminer");

        final List<String> kept = new ArrayList<>();
        // Waits for the repository's subscribed topics to be non-empty, then collects their keys
        // in order.
        for (final NotificationModel model : shown(() -> {
            final List<NotificationModel> stored = BaseApplication.getApplication().getNotificationModelRepository().getSubscribedNotificationModelsValue();
            return stored.isEmpty() ? null : stored;
        })) {
            kept.add(model.getKey());
        }
        // Comparing lists also compares order, so the keys must come back as une and then sport.
        assertEquals(List.of("une", "sport"), kept);
        assertTrue(onBoarding.isFinishing());
        // The town picked during onboarding replaces the default front page, and home then shows
        // one of its articles.
        assertEquals("montclair", BaseApplication.getApplication().getScreenLayoutRepository().getSelectedFrontPageValue().getKey());
        shown(main, "Montclair : la fromagerie Delorme embauche vingt salariés");
    }

    @Test
    public void aLinkOfTheAppsSchemeOpensItsScreen() {
        final MainActivity activity = start(new Intent(Intent.ACTION_VIEW, Uri.parse("presse://settings")));

        shown(activity, SettingsFragment.class);
    }

    @Test
    public void backFromTheRootOfAnotherTabReturnsHome() {
        final MainActivity activity = start(null);
        final BottomNavigationView bar = activity.findViewById(R.id.bottom_navigation);
        shown(activity, "Municipales : trois listes déposées à Rivebourg");

        bar.setSelectedItemId(R.id.timeline);
        shown(activity, TimelineFragment.class);

        // Back from the timeline tab's root does not leave the app; it selects home again.
        activity.onBackPressed();
        assertEquals(R.id.home, bar.getSelectedItemId());
    }
}
