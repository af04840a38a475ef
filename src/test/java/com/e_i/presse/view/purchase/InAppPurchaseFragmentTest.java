package com.e_i.presse.view.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.view.connection.ConnectionFragment;
import com.e_i.presse.view.home.MainActivity;
import com.e_i.presse.view.home.MainActivityTestBase;

import org.junit.Test;

/**
 * The subscription page of the home header's button, bought through Play Billing (here without a
 * store: unpaid), and the account created after a purchase.
 */
public class InAppPurchaseFragmentTest extends MainActivityTestBase {

    @Test
    public void theHeadersSubscribeButtonShowsTheOffersAndWithoutAStoreNothingIsBought() {
        final MainActivity activity = start(null);
        shown(() -> activity.<View>findViewById(R.id.subscribe_button)).performClick();
        final View screen = shown(activity, InAppPurchaseFragment.class).requireView();

        shown(activity, "Toute l'information locale");
        shown(activity, "1 € le premier mois");
        screen.findViewById(R.id.subscribe_button).performClick();
        final long end = System.currentTimeMillis() + 1_000;
        shown(() -> System.currentTimeMillis() > end ? true : null);

        assertNull(BaseApplication.getApplication().getOrderRepository().getPurchaseOrder().getValue());
        assertNull(BaseApplication.getApplication().getUserRepository().getCurrentUserValue());
    }

    @Test
    public void theAccountCreatedAfterAPurchaseClosesThePurchaseScreens() {
        final MainActivity activity = start(new Intent(Intent.ACTION_VIEW, Uri.parse("presse://purchase")));
        shown(activity, InAppPurchaseFragment.class);
        // as the purchase screen does once the server has validated the order
        activity.userHasSuccessfullyPurchased(true);
        shown(activity, InAppPurchaseAccountFragment.class).requireView().findViewById(R.id.create_account_button).performClick();
        final View screen = shown(activity, ConnectionFragment.class).requireView();

        ((TextView) screen.findViewById(R.id.creation_email_edittext)).setText("lea.durand@example.fr");
        ((TextView) screen.findViewById(R.id.creation_password_edittext)).setText("Lavande2026");
        screen.findViewById(R.id.creation_cgu_checkbox).performClick();
        screen.findViewById(R.id.creation_validate_button).performClick();

        assertEquals("lea.durand@example.fr", shown(() -> BaseApplication.getApplication().getUserRepository().getCurrentUserValue()).getEmail());
        shown(() -> activity.getSupportFragmentManager().getFragments().stream()
                .noneMatch(f -> f.isVisible() && (f instanceof ConnectionFragment || f instanceof InAppPurchaseAccountFragment)) ? true : null);
    }
}
