package com.e_i.presse.view.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.RadioGroup;

import androidx.appcompat.widget.SwitchCompat;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.businessmodel.editorial.history.HistorySettings;
import com.e_i.presse.helpers.contenthistory.NavigationHistoryHelper;
import com.e_i.presse.view.SettingsTestHostActivity;
import com.e_i.presse.view.common.displaysettings.DisplaySettingsFragment;
import com.e_i.presse.view.common.displaysettings.DisplaySettingsView;
import com.e_i.presse.repository.ZoomRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class SettingsFragmentsTest {

    @Test
    public void eachSettingsEntryCallsItsCallback() {
        SettingsTestHostActivity host = Robolectric.buildActivity(SettingsTestHostActivity.class).setup().get();
        SettingsFragment fragment = new SettingsFragment();
        host.show(fragment);

        int[] entries = {R.id.settings_front_page, R.id.settings_notifications, R.id.settings_display, R.id.settings_history,
                R.id.settings_favorite_edition, R.id.settings_election, R.id.settings_election_notifications,
                R.id.settings_in_app_purchase, R.id.settings_confidentiality};
        for (int entry : entries) {
            fragment.requireView().findViewById(entry).performClick();
        }

        assertEquals(Arrays.asList("frontPage", "notifications", "display", "history", "favoriteEdition", "election",
                "electionNotifications", "inAppPurchase", "confidentiality"), host.calls);
    }

    @Test
    public void historySettingsAreStoredOnValidationAndSwitchingOffHidesTheDuration() {
        NavigationHistoryHelper helper = BaseApplication.getApplication().getNavigationHistoryHelper();
        helper.addSettings(true, HistorySettings.Duration.SHORT);
        SettingsTestHostActivity host = Robolectric.buildActivity(SettingsTestHostActivity.class).setup().get();
        HistorySettingsFragment fragment = new HistorySettingsFragment();
        host.show(fragment);
        View view = fragment.requireView();
        SwitchCompat activation = view.findViewById(R.id.history_activation_switch);
        RadioGroup duration = view.findViewById(R.id.history_duration_group);
        assertTrue(activation.isChecked());

        duration.check(R.id.history_duration_long);
        view.findViewById(R.id.validate_button).performClick();
        assertTrue(helper.getHistoryActivation());
        assertEquals(HistorySettings.Duration.LONG, helper.getHistoryDuration());

        activation.setChecked(false);
        assertEquals(View.GONE, duration.getVisibility());
        view.findViewById(R.id.validate_button).performClick();
        assertFalse(helper.getHistoryActivation());
        assertEquals(Arrays.asList("historyValidated", "historyValidated"), host.calls);
    }

    @Test
    public void displaySettingsKeepTheZoomOnlyWhenValidated() throws InterruptedException {
        ZoomRepository zoomRepository = BaseApplication.getApplication().getZoomRepository();
        float before = zoomRepository.getZoomValue();
        SettingsTestHostActivity host = Robolectric.buildActivity(SettingsTestHostActivity.class).setup().get();
        DisplaySettingsFragment fragment = new DisplaySettingsFragment();
        host.show(fragment);
        DisplaySettingsView view = fragment.requireView().findViewById(R.id.v_display_settings);

        view.setZoomValue(1.45f);
        view.findViewById(R.id.tv_cancel).performClick();
        assertEquals(before, zoomRepository.getZoomValue(), 0.001f);

        view.setZoomValue(1.45f);
        view.findViewById(R.id.tv_validate).performClick();
        for (int i = 0; i < 500 && Math.abs(zoomRepository.getZoomValue() - 1.45f) > 0.001f; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(1.45f, zoomRepository.getZoomValue(), 0.001f);
        assertEquals(Arrays.asList("back", "back"), host.calls);
    }
}
