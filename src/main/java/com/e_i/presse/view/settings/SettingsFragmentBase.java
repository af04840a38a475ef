/*
 * Gives the settings screens a shared toolbar. After FragmentBase inflates the subclass's layout,
 * onCreateView finds the view with id toolbar, listens to it and shows the title from
 * getToolbarTitle(). A back tap goes to the host listener, while the right button and a tap on the
 * toolbar do nothing.
 */
package com.e_i.presse.view.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.e_i.presse.R;
import com.e_i.presse.core.view.FragmentBaseListener;
import com.e_i.presse.view.FragmentBase;
import com.e_i.presse.view.common.CustomToolbar;

/**
 * Base of the settings screens: a toolbar (id toolbar) with the screen's title, whose back button
 * goes to the host.
 */
public abstract class SettingsFragmentBase<T extends FragmentBaseListener> extends FragmentBase<T> implements CustomToolbar.Listener {

    private CustomToolbar toolbar;

    /**
     * String resource id of the title; called from onCreateView, so it cannot depend on anything
     * set later.
     */
    @StringRes
    public abstract int getToolbarTitle();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view != null) {
            toolbar = view.findViewById(R.id.toolbar);
            // Each subclass layout must contain a CustomToolbar with id toolbar, since the result
            // is used without a check.
            toolbar.setListener(this);
            toolbar.setLabelText(getToolbarTitle());
        }
        return view;
    }

    @Override
    public void userHasClickedOnBackButton() {
        if (listener != null) {
            listener.userHasClickedOnBackButton();
        }
    }

    @Override
    public void userHasClickedOnRightButton() {
    }

    @Override
    public void userHasClickedOnToolbar() {
    }

    @Override
    public void onDestroyView() {
        // Unhooks the toolbar before dropping it; relies on onCreateView having found it.
        toolbar.setListener(null);
        toolbar = null;
        super.onDestroyView();
    }
}
