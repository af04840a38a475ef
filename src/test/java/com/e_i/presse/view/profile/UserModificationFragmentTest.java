package com.e_i.presse.view.profile;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.e_i.presse.R;
import com.e_i.presse.view.FragmentBase;
import com.e_i.presse.view.connection.ConnectionFragmentTest;
import com.e_i.presse.view.home.MainActivity;
import com.e_i.presse.view.home.MainActivityTestBase;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;

/**
 * The profile of the account button when the app shows no customer area: the signed-in user's
 * data, its checks, and a password change the server refuses.
 */
public class UserModificationFragmentTest extends MainActivityTestBase {

    @Test
    public void theProfileShowsTheSignedInUserAndTheServersRefusalOfAPasswordChange() throws Exception {
        final MainActivity activity = start(null);
        ConnectionFragmentTest.signInTheSubscriber(activity);
        // The app of this build shows a customer area: the screen is pushed as userHasClickedOnProfile
        // pushes it without one.
        final Method addFragmentToStack = MainActivity.class.getDeclaredMethod("addFragmentToStack", FragmentBase.class);
        addFragmentToStack.setAccessible(true);
        addFragmentToStack.invoke(activity, new UserModificationFragment());
        final View screen = shown(activity, UserModificationFragment.class).requireView();
        final TextView name = screen.findViewById(R.id.user_name_edittext);
        shown(() -> "cmartin".equals(name.getText().toString()) ? true : null);

        name.setText("");
        screen.findViewById(R.id.user_modification_validate_button).performClick();
        assertEquals("Veuillez saisir votre nom d'utilisateur.", ((TextInputLayout) screen.findViewById(R.id.user_name_inputlayout)).getError().toString());

        // a password change the server refuses: its message is shown
        screen.findViewById(R.id.change_password_button).performClick();
        final AlertDialog change = (AlertDialog) shown(ShadowDialog::getLatestDialog);
        ((TextView) change.findViewById(R.id.old_password_edittext)).setText("mauvais");
        ((TextView) change.findViewById(R.id.new_password_edittext)).setText("Nouveau2027");
        ((TextView) change.findViewById(R.id.new_password_check_edittext)).setText("Nouveau2027");
        change.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        final TextView message = shown(() -> ShadowDialog.getLatestDialog() != change ? ShadowDialog.getLatestDialog().<TextView>findViewById(R.id.message_dialog_textview) : null);
        assertEquals("L'ancien mot de passe est incorrect.", message.getText().toString());
    }
}
