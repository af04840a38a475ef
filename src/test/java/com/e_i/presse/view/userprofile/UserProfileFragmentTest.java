package com.e_i.presse.view.userprofile;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.repository.UserRepository;
import com.e_i.presse.view.connection.ConnectionFragmentTest;
import com.e_i.presse.view.home.MainActivity;
import com.e_i.presse.view.home.MainActivityTestBase;

import org.junit.Test;

/**
 * The account button of a signed-in reader: her customer area, a page of it, and log out.
 */
public class UserProfileFragmentTest extends MainActivityTestBase {

    /** The customer area of the account button, once the subscriber has signed in through it. */
    private static MainActivity openTheCustomerArea() {
        final MainActivity activity = start(null);
        ConnectionFragmentTest.signInTheSubscriber(activity).performClick();
        shown(activity, UserProfileFragment.class);
        shown(activity, "Bonjour Claire");
        return activity;
    }

    @Test
    public void theCustomerAreaOpensItsPages() {
        final MainActivity activity = openTheCustomerArea();

        tap(activity, "Mon espace client");

        shown(activity, UserProfileDetailFragment.class);
    }

    @Test
    public void logOutFromTheCustomerAreaClearsTheSessionAndClosesIt() {
        final MainActivity activity = openTheCustomerArea();

        tap(activity, "Se déconnecter");

        final UserRepository users = BaseApplication.getApplication().getUserRepository();
        shown(() -> users.getCurrentUserValue() == null && users.getUserPasswordStorage() == null ? true : null);
        shown(() -> activity.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof UserProfileFragment && f.isVisible()) ? true : null);
    }
}
