/*
 * Opens the settings through their deep link, starts the purchase restoration from there, and
 * checks the outcome when the store holds no purchase: the answer dialog says none was found on
 * the Google Play account, and the order repository keeps no purchase order.
 */
package com.e_i.presse.view.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.view.home.MainActivity;
import com.e_i.presse.view.home.MainActivityTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * The purchase of the settings: the Play Store (a stand-in that takes no payment) holds none.
 */
public class InAppPurchaseRestorationFragmentTest extends MainActivityTestBase {

    @Test
    public void theRestorationAnswersThatTheStoreHoldsNoPurchase() {
        final MainActivity activity = start(new Intent(Intent.ACTION_VIEW, Uri.parse("presse://settings")));
        tap(activity, "Restaurer mes achats");
        shown(activity, InAppPurchaseRestorationFragment.class);
        // Before restoring, the screen reports no subscription recorded on the device.
        shown(activity, "Aucun abonnement n'est enregistré sur cet appareil.");

        tap(activity, "Restaurer mon abonnement");

        // The supplier gives null until a dialog exists, so its message is read only once the
        // restoration's answer dialog is up.
        assertEquals("Aucun achat n'a été trouvé sur votre compte Google Play.",
                shown(() -> ShadowDialog.getLatestDialog() != null
                        ? ShadowDialog.getLatestDialog().<TextView>findViewById(R.id.message_dialog_textview) : null).getText().toString());
        // A restoration that finds nothing must leave no purchase order behind.
        assertNull(BaseApplication.getApplication().getOrderRepository().getPurchaseOrder().getValue());
    }
}
