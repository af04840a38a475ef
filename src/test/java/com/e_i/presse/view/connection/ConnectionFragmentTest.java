package com.e_i.presse.view.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.view.AccountHostActivity;
import com.e_i.presse.view.userprofile.UserProfileFragment;
import com.e_i.presse.webservice.BackendStandInTestBase;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@Config(application = BaseApplication.class)
public class ConnectionFragmentTest extends BackendStandInTestBase {

    private AccountHostActivity host;
    private View screen;

    @Before
    public void openTheConnectionScreen() {
        host = Robolectric.buildActivity(AccountHostActivity.class).setup().get();
        ConnectionFragment fragment = new ConnectionFragment();
        host.show(fragment);
        screen = fragment.requireView();
    }

    private void type(int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    private void click(int id) {
        screen.findViewById(id).performClick();
    }

    private void awaitCall(String call) {
        await(() -> host.calls.contains(call) ? true : null);
    }

    @Test
    public void theStandInUserSignsInAndTheAccountButtonOpensHerCustomerArea() {
        type(R.id.connection_email_edittext, "claire.martin@example.fr");
        type(R.id.connection_password_edittext, "Rivebourg38");
        click(R.id.connection_validate_button);

        awaitCall("authenticated");
        assertEquals("cmartin", BaseApplication.getApplication().getUserRepository().getCurrentUserValue().getName());

        // signed in, the account button opens the customer area of the account
        UserProfileFragment customerArea = new UserProfileFragment();
        host.show(customerArea);
        RecyclerView menus = customerArea.requireView().findViewById(R.id.recycler_view);
        await(() -> rowTexts(menus).contains("Mon espace client") ? true : null);
        assertTrue(rowTexts(menus).contains("Se déconnecter"));
    }

    private static List<String> rowTexts(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView label = row.findViewById(R.id.tv_label);
            if (label != null) {
                texts.add(label.getText().toString());
            } else if (row instanceof TextView) {
                texts.add(((TextView) row).getText().toString());
            }
        }
        return texts;
    }

    @Test
    public void anEmptyEmailAndAWrongPasswordGetTheirMessages() {
        click(R.id.connection_validate_button);
        assertEquals("Veuillez saisir votre adresse e-mail.",
                ((TextInputLayout) screen.findViewById(R.id.connection_email_inputlayout)).getError().toString());

        type(R.id.connection_email_edittext, "claire.martin@example.fr");
        type(R.id.connection_password_edittext, "mauvais");
        click(R.id.connection_validate_button);

        TextView error = screen.findViewById(R.id.connection_error_textview);
        await(() -> error.getVisibility() == View.VISIBLE ? true : null);
        assertEquals("Adresse e-mail ou mot de passe incorrect.", error.getText().toString());
        assertFalse(host.calls.contains("authenticated"));
    }

    @Test
    public void anAccountIsCreatedAndSignedIn() {
        click(R.id.show_creation_textview);
        type(R.id.creation_email_edittext, "lea.durand@example.fr");
        type(R.id.creation_password_edittext, "Lavande2026");
        screen.findViewById(R.id.creation_cgu_checkbox).performClick();
        click(R.id.creation_validate_button);

        awaitCall("authenticated");
        assertEquals("lea.durand@example.fr", BaseApplication.getApplication().getUserRepository().getCurrentUserValue().getEmail());
    }
}
