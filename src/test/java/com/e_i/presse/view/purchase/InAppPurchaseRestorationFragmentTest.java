package com.e_i.presse.view.purchase;

import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.view.home.MainActivity;
import com.e_i.presse.view.home.MainActivityTestBase;

import org.junit.Test;

/**
 * The purchase of the settings: with no Play Store to answer, nothing is restored.
 */
public class InAppPurchaseRestorationFragmentTest extends MainActivityTestBase {

    @Test
    public void withThePlayStoreAbsentThePurchaseStaysUnpaid() {
        final MainActivity activity = start(new Intent(Intent.ACTION_VIEW, Uri.parse("presse://settings")));
        tap(activity, "Restaurer mes achats");
        final View screen = shown(activity, InAppPurchaseRestorationFragment.class).requireView();

        screen.findViewById(R.id.in_app_purchase_restoration_button).performClick();
        // The billing client answers that the store can't be reached: nothing is restored.
        final long end = System.currentTimeMillis() + 1_000;
        shown(() -> System.currentTimeMillis() > end ? true : null);

        shown(activity, "Aucun abonnement n'est enregistré sur cet appareil.");
        assertNull(BaseApplication.getApplication().getOrderRepository().getPurchaseOrder().getValue());
    }
}
