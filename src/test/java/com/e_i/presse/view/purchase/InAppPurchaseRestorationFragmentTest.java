package com.e_i.presse.view.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.view.AccountHostActivity;
import com.e_i.presse.webservice.BackendStandInTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

@Config(application = BaseApplication.class)
public class InAppPurchaseRestorationFragmentTest extends BackendStandInTestBase {

    @Test
    public void withThePlayStoreAbsentThePurchaseStaysUnpaid() {
        AccountHostActivity host = Robolectric.buildActivity(AccountHostActivity.class).setup().get();
        InAppPurchaseRestorationFragment fragment = new InAppPurchaseRestorationFragment();
        host.show(fragment);
        View screen = fragment.requireView();

        screen.findViewById(R.id.in_app_purchase_restoration_button).performClick();
        // The billing client answers that the store can't be reached: nothing is restored.
        long end = System.currentTimeMillis() + 1_000;
        await(() -> System.currentTimeMillis() > end ? true : null);

        assertEquals(View.VISIBLE, screen.findViewById(R.id.purchasenone_textview).getVisibility());
        assertNull(BaseApplication.getApplication().getOrderRepository().getPurchaseOrder().getValue());
    }
}
