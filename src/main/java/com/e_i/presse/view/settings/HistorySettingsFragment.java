/*
 * Edits the reading history settings: a switch that turns the history on or off and a radio group
 * for a short or long duration, shown only while the switch is on. onCreateView loads both values
 * from NavigationHistoryHelper and nothing is stored until the validate button is tapped. validate
 * then writes the two values back through the helper, tags them and tells the host listener. The
 * views are released in onDestroyView.
 */
package com.e_i.presse.view.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.businessmodel.editorial.history.HistorySettings;
import com.e_i.presse.core.view.FragmentBaseListener;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.helpers.contenthistory.NavigationHistoryHelper;

/**
 * Reading history settings: whether read contents are remembered, and for how long. Validating
 * stores them (switching off clears the history) and hands over to the host.
 */
public class HistorySettingsFragment extends SettingsFragmentBase<HistorySettingsFragment.Listener> {

    /**
     * Set in onCreateView and cleared in onDestroyView; validate reads them, and only runs from
     * the button's click.
     */
    private SwitchCompat activationSwitch;
    private RadioGroup durationGroup;
    private View validateButton;

    @Override
    public int getToolbarTitle() {
        return R.string.history_settings_title;
    }

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_history_settings_layout;
    }

    @Override
    public boolean shouldHideBottomNavigationBar() {
        return true;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view != null) {
            NavigationHistoryHelper helper = BaseApplication.getApplication().getNavigationHistoryHelper();


            activationSwitch = view.findViewById(R.id.history_activation_switch);
            durationGroup = view.findViewById(R.id.history_duration_group);
            // The listener is set before the stored state is applied, so the group's visibility
            // follows every change of the switch, from setChecked below as well as from the user.
            activationSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> durationGroup.setVisibility(isChecked ? View.VISIBLE : View.GONE));
            activationSwitch.setChecked(helper.getHistoryActivation());
            // setChecked only calls the listener when the value actually changes, so visibility is
            // also set here from the final state.
            durationGroup.setVisibility(activationSwitch.isChecked() ? View.VISIBLE : View.GONE);
            // Any stored duration other than LONG checks the short button.
            durationGroup.check(helper.getHistoryDuration() == HistorySettings.Duration.LONG ? R.id.history_duration_long : R.id.history_duration_short);

            validateButton = view.findViewById(R.id.validate_button);
            // The helper fetched above is captured by the click listener and handed to validate.
            validateButton.setOnClickListener(v -> validate(helper));
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Tagged each time the view is created.
        AnalyticsHelper.tagHistorySettingsScreen();
    }

    private void validate(NavigationHistoryHelper helper) {
        boolean activated = activationSwitch.isChecked();
        // Any checked id other than the long button, including -1 when none is checked, stores
        // SHORT.
        HistorySettings.Duration duration = durationGroup.getCheckedRadioButtonId() == R.id.history_duration_long
                ? HistorySettings.Duration.LONG : HistorySettings.Duration.SHORT;
        // Stored even when the history is turned off, with whatever duration the hidden group
        // holds.
        helper.addSettings(activated, duration);
        AnalyticsHelper.tagHistoryActivationStatus(activated);
        // The duration is only tagged while the history is on.
        if (activated) {
            AnalyticsHelper.tagHistoryDuration(duration);
        }
        if (listener != null) {
            listener.userHasClickedOnValidateHistorisationSettings();
        }
    }

    @Override
    public void onDestroyView() {
        // Relies on onCreateView having set these views, which it does whenever the base class
        // returned one.
        activationSwitch.setOnCheckedChangeListener(null);
        validateButton.setOnClickListener(null);
        activationSwitch = null;
        durationGroup = null;
        validateButton = null;
        super.onDestroyView();
    }

    /**
     * Implemented by the host, which is told once the settings have been stored.
     */
    public interface Listener extends FragmentBaseListener {
        void userHasClickedOnValidateHistorisationSettings();
    }
}
