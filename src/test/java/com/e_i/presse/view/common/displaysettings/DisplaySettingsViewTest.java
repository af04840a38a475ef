package com.e_i.presse.view.common.displaysettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ContextThemeWrapper;
import android.widget.SeekBar;

import com.e_i.presse.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DisplaySettingsViewTest {

    private DisplaySettingsView newView() {
        return new DisplaySettingsView(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_News));
    }

    @Test
    public void zoomIsReadAsRatioOrPercentageAndResizesTheExample() {
        DisplaySettingsView view = newView();
        float baseSize = view.getTextView().getTextSize();

        view.setZoomValue(1.3f);
        assertEquals(2, ((SeekBar) view.findViewById(R.id.sb_zoom_level)).getProgress());
        assertEquals(1.3f, view.getZoomValue(), 0.001f);
        assertEquals(baseSize * 1.3f, view.getTextView().getTextSize(), 0.01f);

        view.setZoomValue(145f);
        assertEquals(1.45f, view.getZoomValue(), 0.001f);

        // 2 is a ratio (200 %), above the last step
        view.setZoomValue(2f);
        assertEquals(1.6f, view.getZoomValue(), 0.001f);
        assertEquals(baseSize * 1.6f, view.getTextView().getTextSize(), 0.01f);
    }

    @Test
    public void themeChoiceAndButtonsReachTheListener() {
        DisplaySettingsView view = newView();
        boolean[] validated = {false};
        view.setListener(new DisplaySettingsView.Listener() {
            @Override
            public void userHasClickedOnValidate() {
                validated[0] = true;
            }

            @Override
            public void userHasClickedOnCancel() {
            }
        });
        assertEquals(-1, view.getSelectedTheme());
        view.findViewById(R.id.iv_theme_dark).performClick();
        assertEquals(2, view.getSelectedTheme());
        view.setSelectedTheme(7);
        assertEquals(-1, view.getSelectedTheme());
        view.findViewById(R.id.tv_validate).performClick();
        assertTrue(validated[0]);
    }
}
