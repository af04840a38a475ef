/*
 * Checks consent handling: the audience-measurement screen reached from the settings deep link and
 * validated there, and the wall that covers a web article while ads are refused.
 * anArticleWithTheAdsRefused opens article a1, refuses the launch notice with its negative button
 * and returns the article detail. The wall test first switches the backend's global configuration
 * to its alternate consent setting; the last test keeps the default and expects no wall.
 */
package com.e_i.presse.view.consent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.repository.UserRepository;
import com.e_i.presse.view.detailcontent.ContentDetailHolderFragmentTest;
import com.e_i.presse.view.detailcontent.webviews.ArticleDetailFragment;
import com.e_i.presse.view.home.MainActivity;
import com.e_i.presse.view.home.MainActivityTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Consent beyond the notice: the audience measurement the settings open, and the wall of a web
 * article while the ads are refused and the global configuration asks for it.
 */
public class ConsentTest extends MainActivityTestBase {

    /** The web article a1 opened by its link, once the consent notice shown at launch is refused. */
    private static ArticleDetailFragment anArticleWithTheAdsRefused() {
        final MainActivity activity = ContentDetailHolderFragmentTest.openContent("a1");
        shown(ShadowAlertDialog::getLatestAlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        return ContentDetailHolderFragmentTest.shownDetail(activity, ArticleDetailFragment.class);
    }

    @Test
    public void theSettingsOpenTheAudienceMeasurementWhereValidatingKeepsTheNewChoice() {
        final UserRepository userRepository = BaseApplication.getApplication().getUserRepository();
        // Storing an opt-out first makes the switch start unchecked, so accepting is a real
        // change.
        userRepository.storeIfUserIsOptOut(true);
        final MainActivity activity = start(new Intent(Intent.ACTION_VIEW, Uri.parse("presse://settings")));

        tap(activity, "Mesure d'audience");
        // The consent screen is its own activity, started from the settings.
        final ConsentActivity consent = started(ConsentActivity.class);
        final SwitchCompat consentSwitch = shown(() -> consent.<SwitchCompat>findViewById(R.id.optout_switch));
        // the switch shows the consent: the stored opt-out inverted
        assertFalse(consentSwitch.isChecked());
        tap(consent, "J'accepte la mesure d'audience");
        tap(consent, "Valider");

        // Validating finishes the consent activity.
        assertTrue(consent.isFinishing());
        // The stored opt-out is polled until it turns false, the inverse of the accepted switch.
        shown(() -> Boolean.FALSE.equals(userRepository.checkIfUserIsOptOut()) ? true : null);
    }

    @Test
    public void theWallOfAWebArticleOpensTheConsentManagerAndGoesOnceTheAdsAreAccepted() {
        // Changed before the article opens, so the configuration it reads asks for the wall.
        changeBackendData(true, "globalConfiguration", "cmpConfiguration", "alternate");
        final ArticleDetailFragment detail = anArticleWithTheAdsRefused();
        final View wall = detail.requireView().findViewById(R.id.consent_force_recollection_view);
        // Waits until the wall is shown and fully faded in.
        shown(() -> wall.isShown() && wall.getAlpha() == 1f ? true : null);

        // The refused notice is kept so that the next dialog can be recognised by identity.
        final AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
        tap(detail.requireActivity(), "modifiez vos choix");
        final AlertDialog notice = shown(() -> ShadowAlertDialog.getLatestAlertDialog() != refused ? ShadowAlertDialog.getLatestAlertDialog() : null);
        // The notice's neutral button leads to the preferences dialog, checked by its title.
        notice.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        final AlertDialog preferences = shown(() -> ShadowAlertDialog.getLatestAlertDialog() != notice ? ShadowAlertDialog.getLatestAlertDialog() : null);
        assertEquals("Paramétrer vos choix", shadowOf(preferences).getTitle().toString());

        // The neutral button of the preferences dialog accepts the ads, after which the wall must
        // hide.
        preferences.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shown(() -> wall.isShown() ? null : true);
    }

    @Test
    public void withoutTheAlternateSolutionTheRefusedAdsLeaveTheArticleOpen() {
        final ArticleDetailFragment detail = anArticleWithTheAdsRefused();
        // the page comes once the configuration is read
        ContentDetailHolderFragmentTest.pageOf(detail);
        shown(() -> true);
        // With the default configuration, refused ads leave the wall hidden.
        assertFalse(detail.requireView().findViewById(R.id.consent_force_recollection_view).isShown());
    }
}
