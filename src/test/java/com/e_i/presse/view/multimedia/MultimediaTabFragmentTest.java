/*
 * Opens the first highlighted format of the Menu tab. It checks that the multimedia screen lists
 * the festival video above the derby video by comparing their vertical positions in the window.
 */
package com.e_i.presse.view.multimedia;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.e_i.presse.R;
import com.e_i.presse.view.home.MainActivity;
import com.e_i.presse.view.home.MainActivityTestBase;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;

/** The multimedia formats, from the formats highlighted in the menu. */
public class MultimediaTabFragmentTest extends MainActivityTestBase {

    /**
     * Returns the y of the view's top-left corner in window pixels; a smaller value is higher on
     * screen.
     */
    private static int top(final View view) {
        final int[] location = new int[2];
        view.getLocationInWindow(location);
        return location[1];
    }

    @Test
    public void theVideoFormatOfTheMenuOpensTheVideosNewestFirst() {
        final MainActivity activity = start(null);
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.menu);
        // The formats layout may be null until the menu has been laid out, so it is fetched
        // through shown before its first child is clicked.
        shown(() -> (ViewGroup) activity.findViewById(R.id.highlighted_format_layout)).getChildAt(0).performClick();

        shown(activity, MultimediaTabFragment.class);
        // Newest first: the festival video's top must be smaller, for example 120 against 480.
        assertTrue(top(shown(activity, "Vidéo : dans les coulisses du festival")) < top(shown(activity, "Vidéo : les buts du derby")));
    }
}
