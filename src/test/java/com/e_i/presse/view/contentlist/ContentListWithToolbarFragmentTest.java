package com.e_i.presse.view.contentlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.paging.PagedList;

import com.e_i.presse.R;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.repository.content.object.ContentItem;
import com.e_i.presse.repository.content.object.ItemBase;
import com.e_i.presse.view.home.MainActivity;
import com.e_i.presse.view.home.MainActivityTestBase;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A keyword's list, opened by the link under a block title of the front page: the link is resolved
 * as a list, which shows the keyword's contents newest first and asks for the next page; the last
 * contents of the Menu, whose star has no keyword to follow.
 */
public class ContentListWithToolbarFragmentTest extends MainActivityTestBase {

    @Test
    public void theLinkOfABlockListsItsKeywordNewestFirstAndAsksForTheNextPage() {
        final MainActivity activity = start(null);
        tap(activity, "Toute l'actualité Sport");

        final ContentListWithToolbarFragment list = shown(activity, ContentListWithToolbarFragment.class);
        // the list asks for page 2 once page 1 is shown; the stand-in has no more for /sport, and the list ends
        final ResourceBase<?> secondPage = shown(() -> {
            final ResourceBase<?> state = list.viewModel.getFurtherLoadState().getValue();
            return state != null && state.isFinal() ? state : null;
        });
        assertTrue(secondPage.isNoData());
        final List<String> titles = new ArrayList<>();
        for (final ItemBase item : (PagedList<ItemBase>) list.getAdapter().getCurrentList()) {
            if (item instanceof ContentItem) {
                titles.add(((ContentItem) item).content.getTitle());
            }
        }
        assertEquals(Arrays.asList(
                "En direct : Rivebourg - Valmont",
                "Vidéo : les buts du derby",
                "En images : l'ambiance du derby",
                "Football : Rivebourg s'impose face à Montclair (2-1)"), titles);
    }

    @Test
    public void theStarOfTheLastContentsOfTheMenuLeavesTheirListShown() {
        final MainActivity activity = start(null);
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.menu);
        tap(activity, "Vidéos");
        shown(activity, ContentListWithToolbarFragment.class).requireView().findViewById(R.id.toolbar_right_button).performClick();
        shown(activity, ContentListWithToolbarFragment.class);
    }
}
