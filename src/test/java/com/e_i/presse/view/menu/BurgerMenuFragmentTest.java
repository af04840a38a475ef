package com.e_i.presse.view.menu;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.e_i.presse.R;
import com.e_i.presse.view.connection.ConnectionFragmentTest;
import com.e_i.presse.view.contentlist.ContentListWithToolbarFragment;
import com.e_i.presse.view.home.MainActivity;
import com.e_i.presse.view.home.MainActivityTestBase;
import com.e_i.presse.view.horizontalmenu.MenuContentFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;

import java.util.ArrayList;

import stubs.host.AppStart;

/**
 * The Menu tab against the backend stand-in's menu: the entries of their date window, a folder
 * unfolded, and an entry of the folder followed to its list; a subscriber signing in from it.
 */
public class BurgerMenuFragmentTest extends MainActivityTestBase {

    @Test
    public void theMenuTabUnfoldsAFolderAndOpensTheListOfAnEntry() {
        final MainActivity activity = start(null);
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.menu);
        shown(activity, BurgerMenuFragment.class);

        // the summer game's window is over: the menu leaves it out
        shown(activity, "Le journal");
        final ArrayList<View> expired = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(expired, "Grand jeu de l'été", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(expired.isEmpty());

        tap(activity, "Dossiers");
        tap(activity, "Économie");
        shown(activity, ContentListWithToolbarFragment.class);
        shown(activity, "Montclair : la fromagerie Delorme embauche vingt salariés");
    }

    @Test
    public void aSubscriberSigningInFromTheMenuIsNoLongerOfferedToSubscribeThereNorInTheHomeHeader() {
        final MainActivity activity = start(null);
        final BottomNavigationView bar = activity.findViewById(R.id.bottom_navigation);
        bar.setSelectedItemId(R.id.menu);
        shown(activity, "S'abonner");

        tap(activity, "Se connecter");
        ConnectionFragmentTest.signInClaire(activity, true);

        // back on the menu, which shows her account, the capabilities asked again offer her nothing
        shown(activity, "Mon compte");
        shown(() -> AppStart.findShown(activity.getWindow().getDecorView(), "S'abonner") == null ? true : null);
        bar.setSelectedItemId(R.id.home);
        assertFalse(shown(activity, MenuContentFragment.class).requireView().findViewById(R.id.subscribe_button).isShown());
    }
}
