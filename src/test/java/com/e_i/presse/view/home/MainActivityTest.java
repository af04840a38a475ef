package com.e_i.presse.view.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.view.settings.SettingsFragment;
import com.e_i.presse.view.timeline.TimelineFragment;
import com.e_i.presse.webservice.BackendStandInTestBase;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;


/**
 * The app as it starts: MainActivity from the launcher or from a link, against the backend stand-in.
 */
@Config(application = BaseApplication.class)
public class MainActivityTest extends BackendStandInTestBase {

    private static MainActivity start(final Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static boolean shows(final MainActivity activity, final Class<? extends Fragment> screen) {
        for (final Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (screen.isInstance(fragment) && fragment.isVisible()) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aLinkOfTheAppsSchemeOpensItsScreen() {
        final MainActivity activity = start(new Intent(Intent.ACTION_VIEW, Uri.parse("presse://settings")));

        assertTrue(await(() -> shows(activity, SettingsFragment.class) ? true : null));
    }

    @Test
    public void backFromTheRootOfAnotherTabReturnsHome() {
        final MainActivity activity = start(null);
        final BottomNavigationView bar = activity.findViewById(R.id.bottom_navigation);

        bar.setSelectedItemId(R.id.timeline);
        assertTrue(await(() -> shows(activity, TimelineFragment.class) ? true : null));

        activity.onBackPressed();
        assertEquals(R.id.home, bar.getSelectedItemId());
    }
}
