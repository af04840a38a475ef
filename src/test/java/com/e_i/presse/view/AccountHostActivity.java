package com.e_i.presse.view;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.e_i.presse.R;
import com.e_i.presse.businessmodel.navigation.Link;
import com.e_i.presse.businessmodel.user.profile.CustomerAreaMenu;
import com.e_i.presse.view.connection.ConnectionFragment;
import com.e_i.presse.view.profile.UserModificationFragment;
import com.e_i.presse.view.purchase.InAppPurchaseFragment;
import com.e_i.presse.view.purchase.InAppPurchaseRestorationFragment;
import com.e_i.presse.view.userprofile.UserProfileFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Test host of the account screens: shows one fragment and records the callbacks the screens make
 * to their host, by name.
 */
public class AccountHostActivity extends FragmentActivity implements ConnectionFragment.Listener, UserModificationFragment.Listener,
        UserProfileFragment.Listener, InAppPurchaseFragment.Listener, InAppPurchaseRestorationFragment.Listener {

    public final List<String> calls = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.Theme_News);
        super.onCreate(savedInstanceState);
    }

    public void show(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitNow();
    }

    @Override
    public void setStatusBarBackgroundColor(boolean shouldStatusBarBeColorized) {
    }

    @Override
    public void userHasClickedOnBackButton() {
        calls.add("back");
    }

    @Override
    public void userHasSuccessfullyAuthenticated() {
        calls.add("authenticated");
    }

    @Override
    public void userWantsToReadCgu(Boolean toValidate, FragmentBase fragment) {
        calls.add("cgu");
    }

    @Override
    public void userHasValidateModification() {
        calls.add("modified");
    }

    @Override
    public void userHasDisconnected() {
        calls.add("disconnected");
    }

    @Override
    public void userHasClickedOnLinkWithLoadingView(@NonNull Link link) {
        calls.add("link");
    }

    @Override
    public void userHasClickedOnUserProfileMenu(@NonNull CustomerAreaMenu customerAreaMenu) {
        calls.add("menu");
    }

    @Override
    public void userHasClickedOnConnectionButton(boolean fromRestorationInAppProcess) {
        calls.add("connection");
    }

    @Override
    public void userHasClickedOnConnectionButton() {
        calls.add("connection");
    }

    @Override
    public void userHasSuccessfullyPurchased(boolean fromInApp) {
        calls.add("purchased");
    }
}
