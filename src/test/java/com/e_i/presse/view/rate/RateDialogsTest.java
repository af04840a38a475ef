/*
 * Drives the rate-the-app campaign through the activity. Launches are counted by starting and
 * finishing activities, and reading an article then backing out gives the campaign its chance to
 * ask. The campaign saved in the repository is moved back in time to reach the week-later retry.
 * The tests check the launch threshold, a dislike that can be sent only with a reason chosen, and
 * the cancel, retry and stop sequence.
 */
package com.e_i.presse.view.rate;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.businessmodel.RateCampaign;
import com.e_i.presse.core.extensions.DateExtensionKt;
import com.e_i.presse.repository.RateRepository;
import com.e_i.presse.view.detailcontent.PaginatedContentDetailFragment;
import com.e_i.presse.view.home.MainActivity;
import com.e_i.presse.view.home.MainActivityTestBase;

import org.junit.Test;

import java.time.Duration;
import java.util.Date;

/**
 * The rate-the-app campaign: asked when an article is closed, from the fourth launch in two weeks
 * on; a cancel asks again a week later, a second cancel stops it.
 */
public class RateDialogsTest extends MainActivityTestBase {

    private static final String ARTICLE = "Municipales : trois listes déposées à Rivebourg";

    /** Reads an article of the front page and comes back; the dialog asking for a rating, if any. */
    private static AppreciateDialog readAnArticle(final MainActivity activity) {
        tap(activity, ARTICLE);
        shown(activity, PaginatedContentDetailFragment.class);
        activity.onBackPressed();
        shown(activity, ARTICLE);
        // Runs the main looper half a second forward, so a dialog posted after the return has been
        // added before the lookup; without it the lookup could give null even when the campaign
        // asks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Null when no fragment tagged "appreciate" was added, which is how the tests read "not
        // asked".
        return (AppreciateDialog) activity.getSupportFragmentManager().findFragmentByTag("appreciate");
    }

    /** The app started for the n-th time in two weeks. */
    private static MainActivity launches(final int n) {
        // Starts and finishes n - 1 activities, each counting as a launch, then leaves the nth one
        // running; n = 4 gives three finished launches plus the live one.
        for (int launch = 1; launch < n; launch++) {
            start(null).finish();
        }
        return start(null);
    }

    @Test
    public void theCampaignIsAskedFromTheFourthLaunchAndADislikeSendsOnlyOnceAReasonIsChosen() {
        // Three launches are below the threshold, so nothing is asked; the start just below is the
        // fourth launch.
        assertNull(readAnArticle(launches(3)));

        final MainActivity activity = start(null);
        readAnArticle(activity).getDialog().findViewById(R.id.dont_appreciate_button_textview).performClick();
        final DontAppreciateDialog dialog = shown(() -> (DontAppreciateDialog) activity.getSupportFragmentManager().findFragmentByTag("dont_appreciate_app"));
        final Dialog shown = shown(dialog::getDialog);
        // Send stays disabled until a reason is chosen, and a second tap on the same reason
        // unselects it, disabling send again.
        assertFalse(shown.findViewById(R.id.send_button).isEnabled());
        shown.findViewById(R.id.design_option_textview).performClick();
        assertTrue(shown.findViewById(R.id.send_button).isEnabled());
        shown.findViewById(R.id.design_option_textview).performClick();
        assertFalse(shown.findViewById(R.id.send_button).isEnabled());

        shown.findViewById(R.id.ad_option_textview).performClick();
        shown.findViewById(R.id.send_button).performClick();
        // Sending dismisses the dialog, so its getDialog turns null; the supplier gives a value
        // only then.
        shown(() -> dialog.getDialog() == null ? true : null);
    }

    @Test
    public void aCancelAsksAgainAWeekLaterAndASecondCancelStops() {
        final MainActivity activity = launches(4);
        readAnArticle(activity).getDialog().cancel();
        // Right after a cancel, another read must not ask again.
        assertNull(readAnArticle(activity));

        final RateRepository repository = BaseApplication.getApplication().getRateRepository();
        final RateCampaign postponed = shown(() -> {
            final RateCampaign saved = repository.loadLastCampaign();
            return saved != null && saved.getAskingDate() != null ? saved : null;
        });
        // Eight days back puts the asking date past the one-week wait, so the next read asks
        // again.
        postponed.setAskingDate(DateExtensionKt._addDays(new Date(), -8));
        repository.saveCampaign(postponed);
        // Waits until the saved date reads as older than seven days, so the save has landed before
        // the next read.
        shown(() -> repository.loadLastCampaign().getAskingDate().before(DateExtensionKt._addDays(new Date(), -7)) ? true : null);

        readAnArticle(activity).getDialog().cancel();
        // A second cancel clears the asking date, which ends the campaign.
        shown(() -> repository.loadLastCampaign().getAskingDate() == null ? true : null);
        assertNull(readAnArticle(activity));
    }
}
