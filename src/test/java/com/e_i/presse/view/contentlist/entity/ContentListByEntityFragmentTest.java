package com.e_i.presse.view.contentlist.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.e_i.presse.ApplicationData;
import com.e_i.presse.view.home.MainActivity;
import com.e_i.presse.view.home.MainActivityTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * An entity's page, from a link resolved as an entity: with infos to show, its card above the
 * contents that name it; an entity the backend doesn't know is left to the website, in a browser.
 */
public class ContentListByEntityFragmentTest extends MainActivityTestBase {

    @Test
    public void aLinkToAnEntityWithInfosShowsItsCardAndItsContents() {
        final MainActivity activity = start(new Intent(Intent.ACTION_VIEW, Uri.parse("presse://content/list?cmsUrl=/entite/e1")));

        shown(activity, ContentListByEntityWithDataFragment.class);
        shown(activity, "Samir Benali");
        shown(activity, "Attaquant du FC Rivebourg");
        shown(activity, "Football : Rivebourg s'impose face à Montclair (2-1)");
    }

    @Test
    public void aLinkToAnUnknownEntityLeavesTheAppForTheWebsite() {
        start(new Intent(Intent.ACTION_VIEW, Uri.parse("presse://content/list?cmsUrl=/entite/e9")));

        final Intent opened = shown(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(ApplicationData.getWebsiteBaseUrl() + "/entite/e9", opened.getDataString());
        assertTrue(opened.getSelector().hasCategory(Intent.CATEGORY_APP_BROWSER));
    }
}
