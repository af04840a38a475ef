/*
 * Opens the search dialog from the Menu tab, types a word, and validates it. A word that is found
 * opens the results screen, with the word in its header and the matching articles listed. An empty
 * field leaves the dialog open and adds no results screen. A word found nowhere shows the no-data
 * view with loading hidden.
 */
package com.e_i.presse.view.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.e_i.presse.R;
import com.e_i.presse.view.home.MainActivity;
import com.e_i.presse.view.home.MainActivityTestBase;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;

/**
 * The search from the Menu tab's header: the word typed in the dialog lists the articles holding
 * it, in their title or their text.
 */
public class SearchFragmentTest extends MainActivityTestBase {

    /** Opens the search dialog from the Menu tab and types the word in it. */
    private static Dialog searchDialog(final MainActivity activity, final String word) {
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.menu);
        tap(activity, "Rechercher un article");
        // The supplier gives null until the fragment tagged "search" is added and its dialog is
        // showing.
        final Dialog dialog = shown(() -> {
            final SearchDialog shown = (SearchDialog) activity.getSupportFragmentManager().findFragmentByTag("search");
            return shown != null && shown.getDialog() != null && shown.getDialog().isShowing() ? shown.getDialog() : null;
        });
        ((EditText) dialog.findViewById(R.id.search_input)).setText(word);
        // Returns the dialog with the word typed but not yet validated, so each test chooses when
        // to validate.
        return dialog;
    }

    @Test
    public void theArticlesHoldingTheWordAreListed() {
        final MainActivity activity = start(null);
        searchDialog(activity, "derby").findViewById(R.id.validate_button).performClick();

        shown(activity, SearchFragment.class);
        // The results screen's header repeats the searched word.
        shown(activity, "Recherche : derby");
        shown(activity, "Vidéo : les buts du derby");
        shown(activity, "En images : l'ambiance du derby");
        shown(activity, "Football : Rivebourg s'impose face à Montclair (2-1)");
    }

    @Test
    public void anEmptyFieldKeepsTheDialogOpenAndAWordFoundNowhereShowsTheNoDataView() {
        final MainActivity activity = start(null);
        final Dialog dialog = searchDialog(activity, "");

        dialog.findViewById(R.id.validate_button).performClick();
        // Runs the pending main-looper work, so a results screen would already have been added if
        // the validation had gone through.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
        // No SearchFragment among the activity's fragments means the empty search went nowhere.
        assertTrue(activity.getSupportFragmentManager().getFragments().stream().noneMatch(SearchFragment.class::isInstance));

        ((EditText) dialog.findViewById(R.id.search_input)).setText("introuvable");
        dialog.findViewById(R.id.validate_button).performClick();
        final View screen = shown(activity, SearchFragment.class).getView();
        // The no-data view appears only once the search has answered, so it is waited for; loading
        // must be hidden by then.
        shown(() -> screen.findViewById(R.id.no_data_view).getVisibility() == View.VISIBLE ? true : null);
        assertEquals(View.GONE, screen.findViewById(R.id.loading_view).getVisibility());
    }
}
