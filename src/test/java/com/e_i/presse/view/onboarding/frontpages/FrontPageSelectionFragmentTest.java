/*
 * Opens the settings through a deep link, picks the Montclair front page and confirms it. It then
 * checks that the settings screen comes back and that going back reaches a home that shows
 * Montclair's article. The selected key in the screen layout repository must also be "montclair".
 */
package com.e_i.presse.view.onboarding.frontpages;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.view.home.MainActivity;
import com.e_i.presse.view.home.MainActivityTestBase;
import com.e_i.presse.view.settings.SettingsFragment;

import org.junit.Test;

/**
 * The front page chosen from the settings becomes the home front page.
 */
public class FrontPageSelectionFragmentTest extends MainActivityTestBase {

    @Test
    public void theEditionChosenInTheSettingsChangesTheFrontPage() {
        final MainActivity activity = start(new Intent(Intent.ACTION_VIEW, Uri.parse("presse://settings")));
        shown(activity, SettingsFragment.class);

        tap(activity, "Ma une");
        shown(activity, FrontPageSelectionFragment.class);
        tap(activity, "Montclair");
        tap(activity, "Valider");

        shown(activity, SettingsFragment.class);
        // Back from the settings leads to the home, which must now carry the chosen edition's
        // article.
        activity.onBackPressed();
        shown(activity, "Montclair : la fromagerie Delorme embauche vingt salariés");
        assertEquals("montclair", BaseApplication.getApplication().getScreenLayoutRepository().getSelectedFrontPageValue().getKey());
    }
}
