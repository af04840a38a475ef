/*
 * Checks the link helpers against Robolectric's application. A blank URL starts nothing, a
 * protocol-relative URL opens as https in a new task, and the store page falls back to the web
 * address when only a browser can resolve it. The website check accepts the domain with or without
 * www and in any case, and rejects lookalike hosts and relative paths.
 */
package com.e_i.presse.view.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NavigationUtilsTest {

    @Test
    public void linksOpenInANewTaskAndTheStoreFallsBackToItsWebsite() {
        Application app = RuntimeEnvironment.getApplication();

        // A blank URL reports false, and no activity is started.
        assertFalse(NavigationUtils.openUrl(app, " "));
        assertNull(shadowOf(app).getNextStartedActivity());

        // A protocol-relative URL gets https prepended, and a new-task flag is set because the
        // start comes from the application context.
        assertTrue(NavigationUtils.openUrl(app, "//www.example.fr/a"));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("https://www.example.fr/a", opened.getDataString());
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // no store app here: only a browser opens the store's web page
        String storePage = "https://play.google.com/store/apps/details?id=" + app.getPackageName();
        // Only a browser is registered for the store's web URL, so the store app's own link
        // resolves to nothing.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(storePage)), browser);
        // With activity checking on, starting an intent that no activity resolves fails, which
        // sends the helper to the web page.
        shadowOf(app).checkActivities(true);
        NavigationUtils.openApplicationPlayStorePage(app, null);
        assertEquals(storePage, shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void onlyTheWebsiteAndItsSubdomainsAreLinksOfTheWebsite() {
        String domain = NavigationUtils.getDomainOfWebsite();
        // The domain is given without a www prefix, which the checks below add themselves.
        assertFalse(domain.startsWith("www."));

        assertTrue(NavigationUtils.isUrlOfWebsite("https://www." + domain + "/sport"));
        // The host is matched regardless of case.
        assertTrue(NavigationUtils.isUrlOfWebsite("https://" + domain.toUpperCase() + "/sport"));
        // The domain used as the first labels of another host is rejected, and so is a host merely
        // ending in the domain text.
        assertFalse(NavigationUtils.isUrlOfWebsite("https://" + domain + ".ailleurs.com/sport"));
        assertFalse(NavigationUtils.isUrlOfWebsite("https://pas" + domain + "/sport"));
        // A relative path has no host, so it is not a link of the website.
        assertFalse(NavigationUtils.isUrlOfWebsite("/sport"));
    }
}
