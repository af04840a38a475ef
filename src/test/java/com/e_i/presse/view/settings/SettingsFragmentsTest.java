package com.e_i.presse.view.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.SessionData;
import com.e_i.presse.businessmodel.user.UserAuthorisation;
import com.e_i.presse.businessmodel.editorial.history.HistorySettings;
import com.e_i.presse.helpers.contenthistory.NavigationHistoryHelper;
import com.e_i.presse.view.detailcontent.PaginatedContentDetailFragment;
import com.e_i.presse.view.home.MainActivity;
import com.e_i.presse.view.home.MainActivityTestBase;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The settings screen, opened by its link, and the history and privacy settings it leads to; the
 * reading history greys the contents read.
 */
public class SettingsFragmentsTest extends MainActivityTestBase {

    @Test
    public void theHistoryEntryOpensItsSettingsWhichAreKeptOnValidation() {
        final NavigationHistoryHelper helper = BaseApplication.getApplication().getNavigationHistoryHelper();
        // History starts on with the short duration, so the switch to long is a visible change.
        helper.addSettings(true, HistorySettings.Duration.SHORT);
        final MainActivity activity = start(new Intent(Intent.ACTION_VIEW, Uri.parse("presse://settings")));
        shown(activity, SettingsFragment.class);

        tap(activity, "Historique de lecture");
        final HistorySettingsFragment first = shown(activity, HistorySettingsFragment.class);
        // Picks the long duration, which is kept only once validated.
        tap(activity, "Pendant une longue durée");
        tap(activity, "Valider");

        shown(activity, SettingsFragment.class);
        assertTrue(helper.getHistoryActivation());
        assertEquals(HistorySettings.Duration.LONG, helper.getHistoryDuration());

        // switched off, the duration is no longer offered
        tap(activity, "Historique de lecture");
        // The supplier gives null until a new history screen replaces the first one, so its view
        // is read from a fresh instance.
        final View again = shown(() -> {
            final HistorySettingsFragment screen = shown(activity, HistorySettingsFragment.class);
            return screen != first ? screen.requireView() : null;
        });
        // Turning the switch off hides the duration group.
        again.findViewById(R.id.history_activation_switch).performClick();
        assertFalse(again.findViewById(R.id.history_duration_group).isShown());
        again.findViewById(R.id.validate_button).performClick();
        shown(activity, SettingsFragment.class);
        // Validating with the switch off stores history as deactivated.
        assertFalse(helper.getHistoryActivation());
    }

    @Test
    public void theNoticeAcceptedAtLaunchAuthorisesTheVendorsAndStartsThem() {
        // Starting with no intent brings up the consent notice at launch.
        start(null);
        // Accepting the notice is what authorises the vendors.
        shown(ShadowAlertDialog::getLatestAlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Waits until an authorisation exists with Google Ads allowed; the other vendors are then
        // checked on that same object.
        final UserAuthorisation authorisation = shown(() -> SessionData.getUserAuthorisation() != null && SessionData.getUserAuthorisation().isGoogleAdsAuthorised() ? SessionData.getUserAuthorisation() : null);
        assertTrue(authorisation.isOneSignalTrackingAuthorised());
        assertTrue(authorisation.isXitiAuthorised());
    }

    @Test
    public void theConfidentialityEntryOpensThePreferencesWhereAPurposeAuthorisesItsVendorsOnly() {
        final MainActivity activity = start(new Intent(Intent.ACTION_VIEW, Uri.parse("presse://settings")));
        // the consent notice at launch, refused
        final AlertDialog notice = shown(ShadowAlertDialog::getLatestAlertDialog);
        // Refusing the notice first means only the purposes chosen below grant anything.
        notice.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        tap(activity, "Confidentialité");
        // Waits for a dialog other than the refused notice, which is the preferences list.
        final AlertDialog preferences = shown(() -> ShadowAlertDialog.getLatestAlertDialog() != notice ? ShadowAlertDialog.getLatestAlertDialog() : null);
        // Checks the first and the fifth purposes of the list before validating.
        shadowOf(preferences).clickOnItem(0);
        shadowOf(preferences).clickOnItem(4);
        preferences.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // storage and personalised content: OneSignal and Poool, not the ads
        final UserAuthorisation authorisation = shown(() -> SessionData.getUserAuthorisation() != null && SessionData.getUserAuthorisation().isOneSignalTrackingAuthorised() ? SessionData.getUserAuthorisation() : null);
        assertTrue(authorisation.isPooolAuthorized());
        assertFalse(authorisation.isGoogleAdsAuthorised());
    }

    @Test
    public void aContentReadIsGreyedInTheListsWhileTheHistoryIsOn() {
        // History on, so the read content can be greyed.
        BaseApplication.getApplication().getNavigationHistoryHelper().addSettings(true, HistorySettings.Duration.SHORT);
        final MainActivity activity = start(null);
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.timeline);
        final String bridge = "Rivebourg : le nouveau pont ouvrira au printemps";
        // The unread colour is recorded before the article is opened.
        final int unread = ((TextView) shown(activity, bridge)).getCurrentTextColor();

        tap(activity, bridge);
        final PaginatedContentDetailFragment pages = shown(activity, PaginatedContentDetailFragment.class);
        // read once its detail has loaded
        shown(() -> {
            // The detail counts as loaded once some added page holder has a fragment in its
            // content detail container; the supplier gives null until then.
            for (final Fragment holder : pages.getChildFragmentManager().getFragments()) {
                if (holder.isAdded() && holder.getChildFragmentManager().findFragmentById(R.id.content_detail_container) != null) {
                    return true;
                }
            }
            return null;
        });
        activity.onBackPressed();

        // The read colour is text_medium, and it must differ from the unread one, or the final
        // check would prove nothing.
        final int read = activity.getColor(R.color.text_medium);
        assertNotEquals(read, unread);
        // Waits until the title is shown again in the read colour.
        shown(() -> ((TextView) shown(activity, bridge)).getCurrentTextColor() == read ? true : null);
    }
}
