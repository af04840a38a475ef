package com.e_i.presse.view.userprofile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;

import androidx.lifecycle.LiveData;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.repository.UserRepository;
import com.e_i.presse.view.home.MainActivity;
import com.e_i.presse.view.home.MainActivityTestBase;

import org.junit.Test;

/**
 * The account button of a signed-in reader: her customer area, a page of it, and log out.
 */
public class UserProfileFragmentTest extends MainActivityTestBase {

    @Test
    public void theAccountButtonOpensTheCustomerAreaWhoseLogOutClearsTheSession() {
        final UserRepository users = BaseApplication.getApplication().getUserRepository();
        final LiveData<? extends ResourceBase<?>> connection = users.connectUser("claire.martin@example.fr", "Rivebourg38", false, true);
        await(() -> connection.getValue() != null && connection.getValue().isSuccess() ? true : null);
        final MainActivity activity = start(null);

        shown(() -> activity.<View>findViewById(R.id.iv_account_button)).performClick();
        shown(activity, UserProfileFragment.class);
        shown(activity, "Bonjour Claire");
        tap(activity, "Mon espace client");
        shown(activity, UserProfileDetailFragment.class);
        activity.onBackPressed();
        tap(activity, "Se déconnecter");

        shown(() -> users.getCurrentUserValue() == null && users.getUserPasswordStorage() == null ? true : null);
        assertEquals(R.id.home, ((com.google.android.material.bottomnavigation.BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).getSelectedItemId());
        assertNull(activity.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof UserProfileFragment && f.isVisible()).findFirst().orElse(null));
    }
}
