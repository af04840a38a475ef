package com.e_i.presse.view.profile;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.e_i.presse.R;
import com.e_i.presse.view.FragmentBase;
import com.e_i.presse.view.connection.ConnectionFragmentTest;
import com.e_i.presse.view.home.MainActivity;
import com.e_i.presse.view.home.MainActivityTestBase;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;

import java.lang.reflect.Method;

/**
 * The profile of the account button when the app shows no customer area: the signed-in user's
 * data, kept by the server once validated.
 */
public class UserModificationFragmentTest extends MainActivityTestBase {

    @Test
    public void theProfileShowsTheSignedInUserAndClosesOnceTheServerKeepsIt() throws Exception {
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
        name.setText("claire.m");
        screen.findViewById(R.id.user_modification_validate_button).performClick();

        shown(() -> activity.getSupportFragmentManager().getFragments().stream()
                .noneMatch(f -> f instanceof UserModificationFragment && f.isVisible()) ? true : null);
    }
}
