package com.e_i.presse.view.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.android.billingclient.api.PaidPlayStore;
import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.businessmodel.user.User;
import com.e_i.presse.repository.PurchaseOrderRepository;
import com.e_i.presse.view.connection.ConnectionFragment;
import com.e_i.presse.view.home.MainActivity;
import com.e_i.presse.view.home.MainActivityTestBase;

import org.junit.After;
import org.junit.Test;

/**
 * The subscription page of the home header's button, bought through the Play Store (a stand-in that
 * takes no payment), and the account created after a purchase.
 */
public class InAppPurchaseFragmentTest extends MainActivityTestBase {

    @After
    public void closeThePaidStore() {
        PaidPlayStore.close();
    }

    @Test
    public void theHeadersSubscribeButtonShowsTheStoresPricesAndAPurchaseEndsUnpaid() {
        final MainActivity activity = start(null);
        shown(activity, "Municipales : trois listes déposées à Rivebourg");
        tap(activity, "S'abonner");
        final InAppPurchaseFragment purchase = shown(activity, InAppPurchaseFragment.class);
        final View screen = purchase.requireView();
        shown(activity, "1,00 € 1 mois");
        shown(activity, "puis 9,99 € mois");
        // the yearly offer has no promotion price from the backend: its first line is the store's price
        shown(activity, "99,00 €");

        tap(activity, "Je m'abonne");

        // nothing to restore, so the purchase flow is launched; the store ends it without payment
        final PurchaseOrderRepository orders = BaseApplication.getApplication().getOrderRepository();
        shown(() -> "abandonned".equals(orders.getPurchaseScenarioValue()) ? true : null);
        shown(() -> screen.findViewById(R.id.loading_view).getVisibility() == View.GONE ? true : null);
        assertTrue(screen.findViewById(R.id.subscribe_button).isEnabled());
        assertNull(purchase.getChildFragmentManager().findFragmentByTag("error"));
        assertNull(orders.getPurchaseOrder().getValue());
    }

    @Test
    public void aPaidPurchaseWhoseReceiptTheServerRefusesSubscribesNobody() {
        PaidPlayStore.open();
        final MainActivity activity = start(new Intent(Intent.ACTION_VIEW, Uri.parse("presse://purchase")));
        final InAppPurchaseFragment purchase = shown(activity, InAppPurchaseFragment.class);
        shown(activity, "puis 9,99 € mois");

        tap(activity, "Je m'abonne");

        // bought in the store; the order the app asks the server for is refused
        final DialogFragment refusal = shown(() -> (DialogFragment) purchase.getChildFragmentManager().findFragmentByTag("error"));
        assertEquals("Votre achat n'a pas pu être vérifié auprès du magasin d'applications.",
                shown(() -> refusal.requireDialog().<TextView>findViewById(R.id.message_dialog_textview)).getText().toString());
        assertEquals("completed", BaseApplication.getApplication().getOrderRepository().getPurchaseScenarioValue());
        assertNull(BaseApplication.getApplication().getOrderRepository().getPurchaseOrder().getValue());
    }

    @Test
    public void anAccountIsCreatedAfterAPurchase() {
        final MainActivity activity = start(new Intent(Intent.ACTION_VIEW, Uri.parse("presse://purchase")));
        shown(activity, InAppPurchaseFragment.class);
        // as the purchase screen does once the server has validated the order
        activity.userHasSuccessfullyPurchased(true);
        shown(activity, InAppPurchaseAccountFragment.class).requireView().findViewById(R.id.create_account_button).performClick();
        final View screen = shown(activity, ConnectionFragment.class).requireView();

        ((TextView) screen.findViewById(R.id.creation_email_edittext)).setText("marc.roux@example.fr");
        ((TextView) screen.findViewById(R.id.creation_password_edittext)).setText("Granit2026");
        screen.findViewById(R.id.creation_cgu_checkbox).performClick();
        screen.findViewById(R.id.creation_validate_button).performClick();

        // signed in; the order is then linked through the store (absent here)
        shown(() -> {
            final User user = BaseApplication.getApplication().getUserRepository().getCurrentUserValue();
            return user != null && "marc.roux@example.fr".equals(user.getEmail()) ? true : null;
        });
    }
}
