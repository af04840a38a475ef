package com.e_i.presse.view.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.e_i.presse.ApplicationData;
import com.e_i.presse.R;
import com.e_i.presse.view.home.MainActivity;
import com.e_i.presse.view.home.MainActivityTestBase;

import org.junit.Test;

/**
 * The legacy customer area, which the global configuration gives when it turns the new one off.
 */
public class CustomerAreaFragmentTest extends MainActivityTestBase {

    @Test
    public void itListsTheWebMenusAndItsUnsubscribeEntryOpensTheForm() {
        changeBackendData(false, "globalConfiguration", "customerArea", "newCustomerArea");
        final MainActivity activity = start(new Intent(Intent.ACTION_VIEW, Uri.parse("presse://espace-client-app")));
        shown(activity, CustomerAreaFragment.class);
        // a sub-menu, under its menu; a page of the area is loaded from the authenticated website
        tap(activity, "Mes factures");
        final WebView page = shown(activity, CustomerAreaDetailFragment.class).requireView().findViewById(R.id.customer_area_webview);
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("https://c.example.fr/espace-client-app/factures"));
        activity.onBackPressed();

        tap(activity, "Se désabonner");
        assertEquals(ApplicationData.getUnsubscribeFormURL(), shown(activity, CustomerAreaDetailFragment.class).menu.getUrl());
    }
}
