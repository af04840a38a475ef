/*
 * Runs MainActivity and accepts the consent notice shown at launch with its first three purposes
 * ticked. It waits until SessionData reports Google ads as authorised, then opens two lists from
 * the burger menu and counts the ad dialogs shown meanwhile. Only the difference from the count
 * taken before the lists are opened is checked, so dialogs shown earlier stay out of the result.
 */
package com.e_i.presse.helpers.dfpads;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.e_i.presse.R;
import com.e_i.presse.SessionData;
import com.e_i.presse.view.contentlist.ContentListWithToolbarFragment;
import com.e_i.presse.view.home.MainActivity;
import com.e_i.presse.view.home.MainActivityTestBase;
import com.e_i.presse.view.menu.BurgerMenuFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * Interstitial ads: with the user's consent to ads, and ads for a reader without subscription,
 * every second list opened from the menu comes with an interstitial.
 */
public class InterstitialAdTest extends MainActivityTestBase {

    /**
     * Counts the shown AlertDialogs titled Publicité. String.valueOf turns a null title into text
     * rather than failing.
     */
    private static int interstitialsShown() {
        int shown = 0;
        for (final Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && "Publicité".equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle()))) {
                shown++;
            }
        }
        return shown;
    }

    @Test
    public void everySecondListOfTheMenuComesWithAnInterstitialOnceAdsAreConsentedTo() {
        // Each supplier given to shown returns null until the dialog or state it looks for exists.
        final MainActivity activity = start(null);
        // the consent notice at launch: storage, personalised ads and ad delivery allowed
        final AlertDialog notice = shown(ShadowAlertDialog::getLatestAlertDialog);
        // The neutral button opens a second dialog, the list of purposes.
        notice.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // The latest dialog counts as the purposes dialog only once it differs from the notice.
        final AlertDialog purposes = shown(() -> ShadowAlertDialog.getLatestAlertDialog() != notice ? ShadowAlertDialog.getLatestAlertDialog() : null);
        // Items 0 to 2 are ticked, the three purposes named in the comment above.
        for (int purpose = 0; purpose < 3; purpose++) {
            shadowOf(purposes).clickOnItem(purpose);
        }
        purposes.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The supplier returns null until the authorisation exists and allows Google ads.
        shown(() -> SessionData.getUserAuthorisation() != null && SessionData.getUserAuthorisation().isGoogleAdsAuthorised() ? true : null);

        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.menu);
        final int before = interstitialsShown();
        for (final String list : List.of("Actualité", "Culture")) {
            shown(activity, BurgerMenuFragment.class);
            tap(activity, list);
            shown(activity, ContentListWithToolbarFragment.class);
            // Going back returns to the menu, so the next list is again opened from it.
            activity.onBackPressed();
        }

        // Two lists were opened and one interstitial was shown, so an interstitial comes with
        // every second list.
        assertEquals(1, interstitialsShown() - before);
    }
}
