/*
 * Runs the sign-in, terms, account-creation and forgotten-password flows of the connection screen
 * on a started MainActivity. The screen is reached either from the home header's account button,
 * after the home list shows, or from the account-creation deep link; signIn types both fields and
 * validates. signedIn waits on the user repository and dialog on the latest showing dialog.
 * signInClaire and signInTheSubscriber are public and static so that tests elsewhere can reach a
 * signed-in state with them.
 */
package com.e_i.presse.view.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.SessionData;
import com.e_i.presse.businessmodel.user.User;
import com.e_i.presse.view.home.MainActivity;
import com.e_i.presse.view.home.MainActivityTestBase;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubs.backend.Subscribers;

/**
 * The account screens of a signed-out reader: log in from the account button of the home header,
 * the terms to accept, an account created from its link, a forgotten password.
 */
public class ConnectionFragmentTest extends MainActivityTestBase {

    private static View connectionScreen(final MainActivity activity) {
        return shown(activity, ConnectionFragment.class).requireView();
    }

    private static View openFromTheAccountButton(final MainActivity activity) {
        // Waiting for a home headline first puts the header and its account button in place before
        // the click.
        shown(activity, "Municipales : trois listes déposées à Rivebourg");
        activity.findViewById(R.id.iv_account_button).performClick();
        return connectionScreen(activity);
    }

    private static void type(final View screen, final int id, final String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    private static void signIn(final View screen, final String email, final String password) {
        type(screen, R.id.connection_email_edittext, email);
        type(screen, R.id.connection_password_edittext, password);
        screen.findViewById(R.id.connection_validate_button).performClick();
    }

    /**
     * Signs Claire in on the connection screen shown, once the screen shows; a subscriber when asked
     * (test code alone makes her one).
     */
    public static void signInClaire(final MainActivity activity, final boolean subscriber) {
        if (subscriber) {
            // The subscription is registered through the backend stub before validating, so it is
            // in place when the sign-in is answered.
            Subscribers.subscribe("claire.martin@example.fr");
        }
        signIn(connectionScreen(activity), "claire.martin@example.fr", "Rivebourg38");
    }

    /**
     * Signs Claire in as a subscriber through the account button of the home header, and returns
     * that button once it shows her signed in.
     */
    public static View signInTheSubscriber(final MainActivity activity) {
        openFromTheAccountButton(activity);
        signInClaire(activity, true);
        return shown(() -> {
            final View accountButton = activity.findViewById(R.id.iv_account_button);
            // The button counts as signed in once its content description equals the account
            // label; null before that keeps shown waiting.
            return accountButton != null && accountButton.isShown()
                    && activity.getString(R.string.menu_label_account).equals(accountButton.getContentDescription()) ? accountButton : null;
        });
    }

    private static User signedIn() {
        // Null until a user is stored, so this waits for the sign-in to finish.
        return shown(() -> BaseApplication.getApplication().getUserRepository().getCurrentUserValue());
    }

    /** The dialog shown last, once there is one. */
    private static AlertDialog dialog() {
        // A dialog that exists but is no longer showing is not returned.
        return shown(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                ? (AlertDialog) ShadowDialog.getLatestDialog() : null);
    }

    @Test
    public void theAccountButtonLogsInAfterAnEmptyEmailAndAWrongPasswordGetTheirMessages() {
        final MainActivity activity = start(null);
        final View screen = openFromTheAccountButton(activity);

        // Validating with both fields empty sets the email error on its TextInputLayout.
        screen.findViewById(R.id.connection_validate_button).performClick();
        assertEquals("Veuillez saisir votre adresse e-mail.",
                ((TextInputLayout) screen.findViewById(R.id.connection_email_inputlayout)).getError().toString());
        signIn(screen, "claire.martin@example.fr", "mauvais");
        shown(activity, "Adresse e-mail ou mot de passe incorrect.");
        // A wrong password must leave no current user.
        assertNull(BaseApplication.getApplication().getUserRepository().getCurrentUserValue());

        signIn(screen, "claire.martin@example.fr", "Rivebourg38");
        assertEquals("cmartin", signedIn().getName());
        assertTrue(SessionData.isUserAuthenticated());
        // Ends once no visible ConnectionFragment remains, that is once the screen has closed
        // after success.
        shown(() -> activity.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof ConnectionFragment && f.isVisible()) ? true : null);
    }

    @Test
    public void aReaderWhoHasNotAcceptedTheTermsIsSignedInOnceHeAcceptsThem() {
        final MainActivity activity = start(null);
        signIn(openFromTheAccountButton(activity), "paul.girard@example.fr", "Montclair73");

        // The terms screen comes first, and no user is stored until the terms are accepted.
        shown(activity, CguFragment.class);
        assertNull(BaseApplication.getApplication().getUserRepository().getCurrentUserValue());
        tap(activity, "J'accepte");

        assertEquals("pgirard", signedIn().getName());
    }

    @Test
    public void anAccountIsCreatedFromItsLinkAndSignedIn() {
        final View screen = connectionScreen(start(new Intent(Intent.ACTION_VIEW, Uri.parse("presse://account/create"))));

        type(screen, R.id.creation_email_edittext, "lea.durand@example.fr");
        type(screen, R.id.creation_password_edittext, "Lavande2026");
        // The terms checkbox is ticked before the creation is validated.
        screen.findViewById(R.id.creation_cgu_checkbox).performClick();
        screen.findViewById(R.id.creation_validate_button).performClick();

        // The signed-in user's email is what identifies the newly created account.
        shown(() -> "lea.durand@example.fr".equals(signedIn().getEmail()) ? true : null);
    }

    @Test
    public void aForgottenPasswordIsSentToTheEmailGiven() {
        final MainActivity activity = start(null);
        openFromTheAccountButton(activity);

        tap(activity, "Mot de passe oublié ?");
        final AlertDialog lostPassword = dialog();
        ((TextView) lostPassword.findViewById(R.id.email_edittext)).setText("claire.martin@example.fr");
        lostPassword.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The confirmation is a new dialog, told apart from the forgotten-password one by
        // identity.
        final AlertDialog message = shown(() -> dialog() != lostPassword ? dialog() : null);
        assertTrue(((TextView) message.findViewById(R.id.message_dialog_textview)).getText().toString()
                .contains("a été envoyé à claire.martin@example.fr"));
    }
}
