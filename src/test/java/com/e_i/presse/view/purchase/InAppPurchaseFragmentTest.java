package com.e_i.presse.view.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.businessmodel.user.User;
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
    public void withoutAStoreTheHeadersSubscribeButtonOpensAPageOfferingNothingToBuy() {
        final MainActivity activity = start(null);
        shown(activity, "Municipales : trois listes déposées à Rivebourg");

        activity.findViewById(R.id.subscribe_button).performClick();

        final View screen = shown(activity, InAppPurchaseFragment.class).requireView();
        // the stand-in's offers are shown only with the prices of the store, which can't be reached
        final long end = System.currentTimeMillis() + 1_000;
        shown(() -> System.currentTimeMillis() > end ? true : null);
        assertEquals(View.GONE, screen.findViewById(R.id.nested_scrollview).getVisibility());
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
