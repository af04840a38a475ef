package com.e_i.presse.view.menu;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.e_i.presse.R;
import com.e_i.presse.view.contentlist.ContentListWithToolbarFragment;
import com.e_i.presse.view.home.MainActivity;
import com.e_i.presse.view.home.MainActivityTestBase;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;

import java.util.ArrayList;

/**
 * The Menu tab against the backend stand-in's menu: the entries of their date window, a folder
 * unfolded, and an entry of the folder followed to its list.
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
}
