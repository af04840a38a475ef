/*
 * Once the parent class has created the view, records whether the device is a tablet, gives the
 * view a fallback background colour and, when allowed, asks the listener to colour the status bar.
 * Subclasses steer this by overriding shouldFragmentChangeStatusBarState and
 * shouldStatusBarBeColorized, which onCreateView reads. The tablet flag and the user path are
 * plain fields; they read false and null until onCreateView returns a view and setUserPath is
 * called.
 */
package com.e_i.presse.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.e_i.presse.R;
import com.e_i.presse.SessionData;
import com.e_i.presse.core.view.FragmentBaseListener;
import com.e_i.presse.helpers.suggestion.UserPath;
import com.ncapdevi.fragnav.FragNavTransactionOptions;

public abstract class FragmentBase<T extends FragmentBaseListener> extends com.e_i.presse.core.view.FragmentBase<T> {

    /**
     * Built once and shared by every instance, so all subclasses navigate with the same enter,
     * exit and pop animations.
     */
    private static final FragNavTransactionOptions transactionOptions = new FragNavTransactionOptions.Builder()
            .customAnimations(R.anim.fragment_enter_animation,
                    R.anim.fragment_exit_animation,
                    R.anim.fragment_pop_enter_animation,
                    R.anim.fragment_pop_exit_animation
            ).build();

    private boolean isTablet;
    private UserPath userPath;

    private void setStatusBarColor() {
        // Skipped while no listener is attached, so no status bar change happens before then.
        if (super.listener != null) {
            super.listener.setStatusBarBackgroundColor(shouldStatusBarBeColorized());
        }
    }

    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    public boolean deviceIsTablet() {
        return isTablet;
    }

    public FragNavTransactionOptions getTransactionOptions() {
        return transactionOptions;
    }

    public UserPath getUserPath() {
        return userPath;
    }

    public boolean isUserAuthenticated() {
        return SessionData.isUserAuthenticated();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        if (view != null) {
            isTablet = getResources().getBoolean(R.bool.is_tablet);

            // A background already set by the layout is kept; only views without one get the
            // alternate background colour.
            if (view.getBackground() == null) {
                view.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.background_alt));
            }

            if (shouldFragmentChangeStatusBarState()) {
                setStatusBarColor();
            }
        }

        return view;
    }

    public void setUserPath(UserPath userPath) {
        this.userPath = userPath;
    }

    public boolean shouldFragmentChangeStatusBarState() {
        return true;
    }

    public boolean shouldHideBottomNavigationBar() {
        return false;
    }

    public boolean shouldStatusBarBeColorized() {
        return true;
    }
}
