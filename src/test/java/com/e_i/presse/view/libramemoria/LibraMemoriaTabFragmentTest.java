/*
 * Drives the main activity from the Menu tab into the day's notices and then into the obituaries
 * tabs. It checks that the funerals page's WebView loaded the funerals address of the edition.
 * Each step relies on the screen that the previous tap opened, so the order of the calls matters.
 */
package com.e_i.presse.view.libramemoria;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.fragment.app.Fragment;

import com.e_i.presse.R;
import com.e_i.presse.view.contentlist.byblock.themedscreen.ThemedScreenWithToolbarFragment;
import com.e_i.presse.view.home.MainActivity;
import com.e_i.presse.view.home.MainActivityTestBase;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;

/**
 * The obituaries: a themed screen of an edition's page carries the obituaries cell, which opens
 * the funerals and obituaries tabs of that edition.
 */
public class LibraMemoriaTabFragmentTest extends MainActivityTestBase {

    @Test
    public void theObituariesCellOfAnEditionsPageOpensItsFunerals() {
        final MainActivity activity = start(null);
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.menu);
        tap(activity, "Carnet du jour");
        shown(activity, ThemedScreenWithToolbarFragment.class);

        tap(activity, "Avis de décès");
        final LibraMemoriaTabFragment tabs = shown(activity, LibraMemoriaTabFragment.class);
        shown(activity, "Obsèques");
        // The lambda yields the last URL loaded by the first funerals page whose WebView exists,
        // and null while no page has one yet. The pages are children of the tabs fragment's own
        // fragment manager.
        final String loaded = shown(() -> {
            for (final Fragment page : tabs.getChildFragmentManager().getFragments()) {
                if (page instanceof FuneralsFragment && ((FuneralsFragment) page).getWebView() != null) {
                    return shadowOf(((FuneralsFragment) page).getWebView()).getLastLoadedUrl();
                }
            }
            return null;
        });
        // The URL is passed as the failure message, so a wrong address appears in the report.
        assertTrue(loaded, loaded.contains("/app/edition-rivebourg/obseques-du-jour"));
    }
}
