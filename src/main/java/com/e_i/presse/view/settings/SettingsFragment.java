/*
 * Lists the settings entries and routes a tap on each one. onCreateView makes this fragment the
 * click listener of every id in ENTRY_IDS, and onClick maps the clicked id to the matching
 * Listener call. The one exception is settings_rgpd_opt_out, which starts ConsentActivity
 * directly. The screen is tagged with trackingProperties when its view is created.
 */
package com.e_i.presse.view.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.e_i.presse.R;
import com.e_i.presse.core.view.FragmentBaseListener;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.view.consent.ConsentActivity;

import java.util.HashMap;

/**
 * The settings screen: one entry per settings screen, each handed to the host, but the audience
 * measurement, whose screen is an activity of its own.
 */
public class SettingsFragment extends SettingsFragmentBase<SettingsFragment.Listener> implements View.OnClickListener {

    /**
     * Each id must exist in the layout, since findViewById's result is used without a check, and
     * each is handled by onClick.
     */
    private static final int[] ENTRY_IDS = {
            R.id.settings_front_page, R.id.settings_notifications, R.id.settings_display, R.id.settings_history,
            R.id.settings_favorite_edition, R.id.settings_election, R.id.settings_election_notifications,
            R.id.settings_in_app_purchase, R.id.settings_confidentiality, R.id.settings_rgpd_opt_out
    };

    /**
     * Set by the host before the view is created; onViewCreated sends it with the screen tag and
     * then sets it to null, so a view created again by the same instance is tagged with null.
     */
    public HashMap<String, String> trackingProperties;


    @Override
    public int getToolbarTitle() {
        return R.string.settings_title;
    }

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_settings_layout;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view != null) {
            for (int id : ENTRY_IDS) {
                // Clicks on all the entries go to onClick, which tells them apart by id.
                view.findViewById(id).setOnClickListener(this);
            }
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AnalyticsHelper.tagSettingsScreen(trackingProperties);
        // Tagged once per fragment instance.
        trackingProperties = null;
    }

    @Override
    public void onClick(View view) {
        // Without a host listener no entry reacts, the opt-out one included.
        if (listener == null) {
            return;
        }
        int id = view.getId();
        if (id == R.id.settings_front_page) {
            listener.userHasClickedOnFrontPageLayoutSettings();
        } else if (id == R.id.settings_notifications) {
            listener.userHasClickedOnNotificationSettings();
        } else if (id == R.id.settings_display) {
            listener.userHasClickedOnDisplaySettings();
        } else if (id == R.id.settings_history) {
            listener.userHasClickedOnHistorySettings();
        } else if (id == R.id.settings_favorite_edition) {
            listener.userHasClickedOnFavoriteEditionSettings();
        } else if (id == R.id.settings_election) {
            listener.userHasClickedOnElectionSettings();
        } else if (id == R.id.settings_election_notifications) {
            listener.userHasClickedOnElectionNotificationSettings();
        } else if (id == R.id.settings_in_app_purchase) {
            listener.userHasClickedOnInAppPurchaseSettings();
        } else if (id == R.id.settings_confidentiality) {
            listener.userHasClickedOnConfidentialitySettings();
        } else if (id == R.id.settings_rgpd_opt_out) {
            // Started from here rather than through the host, unlike the other entries.
            startActivity(new Intent(getContext(), ConsentActivity.class));
        }
    }

    /**
     * Implemented by the host: one call per entry but the opt-out one; the back button call comes
     * from FragmentBaseListener.
     */
    public interface Listener extends FragmentBaseListener {
        void userHasClickedOnFrontPageLayoutSettings();

        void userHasClickedOnNotificationSettings();

        void userHasClickedOnDisplaySettings();

        void userHasClickedOnHistorySettings();

        void userHasClickedOnFavoriteEditionSettings();

        void userHasClickedOnElectionSettings();

        void userHasClickedOnElectionNotificationSettings();

        void userHasClickedOnInAppPurchaseSettings();

        void userHasClickedOnConfidentialitySettings();
    }
}
