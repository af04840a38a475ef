/*
 * Starts a minimal ActivityBase subclass under Robolectric and checks that deep links arrive both
 * from the launching intent and from intents delivered later. LinkActivity records each Uri handed
 * to handleDeepLink, and its onCreate sets the app theme before super.onCreate and then checks the
 * starting intent. Later intents sent through newIntent reach the same instance, and one without
 * data adds nothing.
 */
package com.e_i.presse.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.e_i.presse.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActivityBaseTest {

    public static class LinkActivity extends ActivityBase {
        final List<Uri> links = new ArrayList<>();

        @Override
        public int getActivityLayout() {
            // A small layout from the app; the test looks up its text view to check that it was
            // inflated.
            return R.layout.dialog_message_layout;
        }

        @Override
        public void handleDeepLink(Uri deepLink) {
            links.add(deepLink);
        }

        @Override
        public void setStatusBarBackgroundColor(boolean shouldStatusBarBeColorized) {
        }

        @Override
        public void userHasClickedOnBackButton() {
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // Setting the theme before super.onCreate makes it apply to everything super.onCreate
            // creates.
            setTheme(R.style.Theme_News);
            super.onCreate(savedInstanceState);
            checkForDeepLink(getIntent());
        }
    }

    @Test
    public void linksOfTheStartingAndLaterIntentsAreHandedOn() {
        Intent start = new Intent(Intent.ACTION_VIEW, Uri.parse("presse://home"));
        // setup runs create, start and resume with the ACTION_VIEW intent, so the first link is
        // recorded during onCreate.
        ActivityController<LinkActivity> controller = Robolectric.buildActivity(LinkActivity.class, start).setup();
        LinkActivity activity = controller.get();
        assertNotNull(activity.findViewById(R.id.message_dialog_textview));

        // An ACTION_MAIN intent has no data Uri and adds no link, which is why two links are
        // expected.
        controller.newIntent(new Intent(Intent.ACTION_MAIN));
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("presse://kiosk")));

        assertEquals(2, activity.links.size());
        assertEquals("home", activity.links.get(0).getHost());
        assertEquals("kiosk", activity.links.get(1).getHost());
    }
}
