/*
 * Tests DisplaySettingsView on its own, built under the app theme, for how it maps zoom values to
 * seek-bar steps and theme choices to night modes, then the settings screen opened by its deep
 * link against the zoom stored in ZoomRepository. shownWithItsSettings waits until the screen's
 * view model holds both a theme and a zoom before handing out the view, so the test acts on a view
 * already showing them. The dark-theme test starts under a night qualifier and compares the
 * luminance of texts and backgrounds.
 */
package com.e_i.presse.view.common.displaysettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.repository.ZoomRepository;
import com.e_i.presse.view.home.MainActivity;
import com.e_i.presse.view.home.MainActivityTestBase;
import com.google.android.material.shape.MaterialShapeDrawable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The display settings: the text size steps and theme choices of the view, and the link of the
 * display settings screen, which keeps the text size once validated.
 */
public class DisplaySettingsViewTest extends MainActivityTestBase {

    private DisplaySettingsView newView() {
        // A ContextThemeWrapper with Theme_News lets the view inflate under the app's theme
        // without an activity.
        return new DisplaySettingsView(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_News));
    }

    @Test
    public void zoomIsReadAsRatioOrPercentageAndResizesTheExample() {
        DisplaySettingsView view = newView();
        // Read before any zoom is set, so the sizes below compare against the unscaled text size.
        float baseSize = view.getTextView().getTextSize();

        view.setZoomValue(1.3f);
        // A ratio of 1.3 lands on progress 2 of the seek bar.
        assertEquals(2, ((SeekBar) view.findViewById(R.id.sb_zoom_level)).getProgress());
        assertEquals(1.3f, view.getZoomValue(), 0.001f);
        assertEquals(baseSize * 1.3f, view.getTextView().getTextSize(), 0.01f);

        // 145 is read as a percentage: 145 % gives a ratio of 1.45.
        view.setZoomValue(145f);
        assertEquals(1.45f, view.getZoomValue(), 0.001f);

        // 2 is a ratio (200 %), above the last step
        view.setZoomValue(2f);
        // Clamped to the last step, 1.6, and the example text is resized to match.
        assertEquals(1.6f, view.getZoomValue(), 0.001f);
        assertEquals(baseSize * 1.6f, view.getTextView().getTextSize(), 0.01f);
    }

    @Test
    public void theThemeChosenIsAKnownNightModeOrFollowsTheSystem() {
        DisplaySettingsView view = newView();
        view.findViewById(R.id.iv_theme_dark).performClick();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, view.getSelectedTheme());

        // 7 is not one of the known night modes, so the view falls back to following the system.
        view.setSelectedTheme(7);
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, view.getSelectedTheme());
    }

    /** The display settings view of the screen shown, once it shows the stored settings. */
    private static DisplaySettingsView shownWithItsSettings(final MainActivity activity) {
        final DisplaySettingsFragment screen = shown(activity, DisplaySettingsFragment.class);
        shown(() -> screen.getViewModel().getTheme().getValue() != null && screen.getViewModel().getZoomLevel().getValue() != null ? true : null);
        return screen.requireView().findViewById(R.id.v_display_settings);
    }

    @Test
    public void theDisplayLinkKeepsTheTextSizeOnlyWhenValidated() {
        final ZoomRepository zoom = BaseApplication.getApplication().getZoomRepository();
        // The stored zoom before the screen opens; cancelling must leave it unchanged.
        final float before = zoom.getZoomValue();
        final MainActivity activity = start(new Intent(Intent.ACTION_VIEW, Uri.parse("presse://settings/displaying")));
        DisplaySettingsView settings = shownWithItsSettings(activity);
        ((SeekBar) settings.findViewById(R.id.sb_zoom_level)).setProgress(2);
        // Cancelling after moving to step 2 returns to the home list without storing the step.
        settings.findViewById(R.id.tv_cancel).performClick();
        shown(activity, "Municipales : trois listes déposées à Rivebourg");
        assertEquals(before, zoom.getZoomValue(), 0.001f);

        // (the theme is left as it is: a new one recreates every activity of the test run)
        activity.handleDeepLink(Uri.parse("presse://settings/displaying"));
        settings = shownWithItsSettings(activity);
        ((SeekBar) settings.findViewById(R.id.sb_zoom_level)).setProgress(2);
        settings.findViewById(R.id.tv_validate).performClick();

        shown(activity, "Municipales : trois listes déposées à Rivebourg");
        // The value is stored after validation, so it is polled until within 0.001 of 1.3, the
        // ratio of step 2.
        assertEquals(1.3f, shown(() -> Math.abs(zoom.getZoomValue() - 1.3f) < 0.001f ? zoom.getZoomValue() : null), 0.001f);
    }

    @Test
    @Config(qualifiers = "+night")
    public void inTheDarkThemeTheListsAreDarkWithLightTexts() {
        final MainActivity activity = start(null);
        final TextView title = (TextView) shown(activity, "Municipales : trois listes déposées à Rivebourg");

        // A luminance above 0.5 means a light colour and below 0.5 a dark one, for texts and
        // backgrounds alike.
        assertTrue(Color.luminance(title.getCurrentTextColor()) > 0.5f);
        assertTrue(Color.luminance(activity.getColor(R.color.background)) < 0.5f);
        // the bottom bar too, so that the tabs not selected read
        final View bar = activity.findViewById(R.id.bottom_navigation);
        // The bar's fill colour is read from its MaterialShapeDrawable background.
        assertTrue(Color.luminance(((MaterialShapeDrawable) bar.getBackground()).getFillColor().getDefaultColor()) < 0.5f);
        assertTrue(Color.luminance(((TextView) shown(activity, "Menu")).getCurrentTextColor()) > 0.5f);
    }
}
