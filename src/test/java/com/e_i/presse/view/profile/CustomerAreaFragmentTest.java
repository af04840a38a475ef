package com.e_i.presse.view.profile;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;

import com.e_i.presse.ApplicationData;
import com.e_i.presse.view.home.MainActivity;
import com.e_i.presse.view.home.MainActivityTestBase;

import org.junit.After;
import org.junit.Test;

/**
 * The legacy customer area, which the global configuration gives when it turns the new one off.
 */
public class CustomerAreaFragmentTest extends MainActivityTestBase {

    private static void setNewCustomerArea(final boolean enabled) {
        backendData().getAsJsonObject("globalConfiguration").getAsJsonObject("customerArea").addProperty("newCustomerArea", enabled);
    }

    @After
    public void restoreConfiguration() {
        setNewCustomerArea(true);
    }

    @Test
    public void itListsTheWebMenusAndItsUnsubscribeEntryOpensTheForm() {
        setNewCustomerArea(false);
        final MainActivity activity = start(new Intent(Intent.ACTION_VIEW, Uri.parse("presse://espace-client-app")));
        shown(activity, CustomerAreaFragment.class);
        // a sub-menu, under its menu
        shown(activity, "Mes factures");

        tap(activity, "Se désabonner");
        assertEquals(ApplicationData.getUnsubscribeFormURL(), shown(activity, CustomerAreaDetailFragment.class).menu.getUrl());
    }
}
