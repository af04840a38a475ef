/*
 * Checks what MainActivity does at a start without a link. One test raises the backend's minimum
 * app version and expects the update screen and its message while the main activity finishes. Two
 * tests prepare a session before the start and check that it is dropped or opened again. The last
 * walks the bottom bar through a fixed tab sequence and expects the qualification mode dialog and
 * its stored flag.
 */
package com.e_i.presse.view.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.webkit.CookieManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.LiveData;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.SessionData;
import com.e_i.presse.core.AppExecutors;
import com.e_i.presse.core.Preferences;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.repository.UserRepository;
import com.e_i.presse.storage.preferences.QualificationModeStorage;
import com.e_i.presse.view.checkversion.CheckVersionActivity;
import com.e_i.presse.webservice.user.connection.ConnectionDto;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;

import stubs.backend.BackendStandIn;
import stubs.host.AppStart;

/**
 * What the app does as it starts, before the user goes anywhere: the version check, the sign-in
 * kept from the last session, and the hidden switch of the qualification mode in the bottom bar.
 */
public class MainActivityStartTest extends MainActivityTestBase {

    @Test
    public void aVersionNoLongerSupportedOpensTheUpdateScreenAndClosesTheApp() {
        // Sets app.minimum in the backend data to 5.5.0; changeBackendData puts the old value back
        // when the test ends, so other tests keep the usual minimum.
        changeBackendData("5.5.0", "app", "minimum");
        final MainActivity activity = start(null);

        final CheckVersionActivity update = started(CheckVersionActivity.class);
        assertEquals("Cette version de l'application n'est plus prise en charge. Merci de la mettre à jour.",
                ((TextView) update.findViewById(R.id.check_version_message_textview)).getText().toString());
        // isFinishing is true once finish has been called, so the closing of the main screen shows
        // without destroying it.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aUserWhoHasNotAcceptedTheTermsIsSignedOutAtLaunch() {
        final UserRepository users = BaseApplication.getApplication().getUserRepository();
        final LiveData<ResourceBase<ConnectionDto>> signIn = users.connectUser("paul.girard@example.fr", "Montclair73", false, false);
        // Waits for the sign-in LiveData to hold a final result, whose user is then kept in the
        // repository as a previous launch would have left it.
        final ResourceBase<ConnectionDto> session = shown(() -> signIn.getValue() != null && signIn.getValue().isFinal() ? signIn.getValue() : null);
        // kept signed in by an earlier launch
        users.setCurrentUser(session.getData().getUser());
        assertEquals("pgirard", shown(() -> users.getCurrentUserValue() != null ? users.getCurrentUserValue().getName() : null));

        start(null);
        // Polls until the launch has cleared the current user; shown keeps waiting while the
        // supplier returns null, so true only marks that the wait is over.
        shown(() -> users.getCurrentUserValue() == null ? true : null);
    }

    @Test
    public void aSessionTheServerHasLostIsOpenedAgainWithTheStoredIdentifiers() {
        final UserRepository users = BaseApplication.getApplication().getUserRepository();
        // kept by an earlier launch, with its session cookie, which the server no longer knows
        users.setUserEmail("claire.martin@example.fr");
        users.setUserPassword("Rivebourg38");
        // The server does not know this session value, so the launch has to sign in again with the
        // stored email and password.
        CookieManager.getInstance().setCookie(BackendStandIn.baseUrl(), "sid=lost");
        // Waits until the password can be read back from storage before starting, since the launch
        // reads it from there.
        shown(users::getUserPasswordStorage);

        start(null);
        assertEquals("cmartin", shown(() -> users.getCurrentUserValue() != null ? users.getCurrentUserValue().getName() : null));
        // The new sign-in leaves the stored password unchanged.
        assertEquals("Rivebourg38", users.getUserPasswordStorage());
        assertTrue(SessionData.isUserAuthenticated());
    }

    @Test
    public void tappingTheTabsToTheLastAndBackSwitchesTheQualificationModeOn() {
        final MainActivity activity = start(null);
        final BottomNavigationView bar = activity.findViewById(R.id.bottom_navigation);
        // Goes from home up to the last tab and back down to timeline; on its own this must not
        // show the dialog, as the assertion after the loop checks.
        final int[] sequence = {R.id.home, R.id.timeline, R.id.mynews, R.id.kiosk, R.id.menu, R.id.kiosk, R.id.mynews, R.id.timeline};
        for (final int tab : sequence) {
            bar.setSelectedItemId(tab);
            shown(() -> true);
        }
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("qualification_mode"));

        // Selecting home completes the sequence, which shows the dialog tagged qualification_mode.
        bar.setSelectedItemId(R.id.home);
        final DialogFragment dialog = shown(() -> (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("qualification_mode"));
        assertTrue(dialog.getDialog().isShowing());
        shown(() -> AppStart.findShown(dialog.getDialog().getWindow().getDecorView(), "Mode qualification activé"));
        // The mode is also saved: a fresh storage over the same preferences reads true once the
        // write has landed.
        assertTrue(shown(() -> new QualificationModeStorage(new Preferences(activity), new AppExecutors()).loadFromStorageSynchronized()));
    }
}
