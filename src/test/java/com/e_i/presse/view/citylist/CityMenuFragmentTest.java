/*
 * Drives the menu's town screen in a started MainActivity: it selects the menu tab, taps the towns
 * entry, then reads the RecyclerView through rows, which turns every child into one string so the
 * whole list is compared in a single assertion. The test checks the order area by area, filters
 * with a search text, and follows a tap on the one remaining row to a content list.
 */
package com.e_i.presse.view.citylist;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.R;
import com.e_i.presse.view.contentlist.ContentListWithToolbarFragment;
import com.e_i.presse.view.home.MainActivity;
import com.e_i.presse.view.home.MainActivityTestBase;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Local news by town, from the menu's "Nos communes". */
public class CityMenuFragmentTest extends MainActivityTestBase {

    /** The rows as shown: "[area] town" on the first town of an area, "town" on the others. */
    private static List<String> rows(RecyclerView list, int expected) {
        return shown(() -> {
            // The child count is checked first, so a list still being laid out or refiltered
            // yields null and shown keeps waiting; with 3 expected, a list showing 2 children
            // gives null.
            if (list.getChildCount() != expected) {
                return null;
            }
            List<String> rows = new ArrayList<>();
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView area = list.getChildAt(i).findViewById(R.id.city_area_textview);
                TextView name = list.getChildAt(i).findViewById(R.id.city_name_textview);
                // A visible area label prefixes its row, so area Alpes and name Montclair give
                // "[Alpes] Montclair"; a hidden label adds nothing.
                rows.add((area.getVisibility() == View.VISIBLE ? "[" + area.getText() + "] " : "") + name.getText());
            }
            return rows;
        });
    }

    @Test
    public void theTownsComeAreaByAreaTheSearchKeepsThoseStartingWithTheTextAndATownOpensItsNews() {
        MainActivity activity = start(null);
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.menu);
        tap(activity, "Nos communes");
        CityMenuFragment fragment = shown(activity, CityMenuFragment.class);
        RecyclerView list = fragment.getView().findViewById(R.id.city_list_recyclerview);

        // Valmont has no prefix because it follows Rivebourg in the same area.
        assertEquals(Arrays.asList("[Pays de la Rive] Rivebourg", "Valmont", "[Alpes] Montclair"), rows(list, 3));

        ((EditText) fragment.getView().findViewById(R.id.city_search_input)).setText("Mont");
        assertEquals(Arrays.asList("[Alpes] Montclair"), rows(list, 1));

        // a town with one keyword opens the list of that keyword
        list.getChildAt(0).performClick();
        shown(activity, ContentListWithToolbarFragment.class);
        shown(activity, "Montclair : la fromagerie Delorme embauche vingt salariés");
    }
}
