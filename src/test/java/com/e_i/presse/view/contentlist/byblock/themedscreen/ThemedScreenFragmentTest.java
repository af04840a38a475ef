package com.e_i.presse.view.contentlist.byblock.themedscreen;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.Fragment;
import androidx.paging.PagedList;

import com.e_i.presse.R;
import com.e_i.presse.repository.content.object.BlockHeaderItem;
import com.e_i.presse.repository.content.object.ContentItem;
import com.e_i.presse.view.PagedListWithLoaderAdapterBase;
import com.e_i.presse.view.contentlist.HorizontalMenuContentListFragment;
import com.e_i.presse.view.home.MainActivity;
import com.e_i.presse.view.horizontalmenu.MenuContentFragment;
import com.e_i.presse.view.home.MainActivityTestBase;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The home's section tabs: each page is built by the type of its tab, a themed screen (list by
 * blocks) or a keyword's list.
 */
public class ThemedScreenFragmentTest extends MainActivityTestBase {

    /** The items of the page once loaded: "# title" for a block header, the title of a content. */
    private static List<String> titles(final PagedListWithLoaderAdapterBase<?> adapter) {
        final PagedList<?> items = shown(() -> adapter.getCurrentList() != null && !adapter.getCurrentList().isEmpty() ? adapter.getCurrentList() : null);
        final List<String> titles = new ArrayList<>();
        for (final Object item : items) {
            if (item instanceof BlockHeaderItem) {
                titles.add("# " + ((BlockHeaderItem) item).getTitle());
            } else if (item instanceof ContentItem) {
                titles.add(((ContentItem) item).content.getTitle());
            }
        }
        return titles;
    }

    /** The page of this class that the home's tabs show, once the tabs show one. */
    private static <F extends Fragment> F page(final MainActivity activity, final Class<F> type) {
        final Fragment tabs = shown(activity, MenuContentFragment.class);
        return shown(() -> {
            for (final Fragment fragment : tabs.getChildFragmentManager().getFragments()) {
                if (type.isInstance(fragment) && fragment.getUserVisibleHint()) {
                    return type.cast(fragment);
                }
            }
            return null;
        });
    }

    @Test
    public void aThemedTabShowsItsBlocksAndAKeywordTabItsList() {
        final MainActivity activity = start(null);
        // one front page tab, the app's own, before the menu's tabs
        final TabLayout tabs = shown(() -> activity.<TabLayout>findViewById(R.id.horizontal_menu_tablayout));
        assertEquals(3, shown(() -> tabs.getTabCount() > 1 ? tabs.getTabCount() : null).intValue());

        // its only block opens the screen, with no title above it
        tap(activity, "Municipales");
        assertEquals(Arrays.asList("Municipales : trois listes déposées à Rivebourg", "Le direct des municipales"), titles(page(activity, ThemedScreenFragment.class).getAdapter()));

        tap(activity, "Sport");
        assertEquals(Arrays.asList("En direct : Rivebourg - Valmont", "Vidéo : les buts du derby", "En images : l'ambiance du derby",
                "Football : Rivebourg s'impose face à Montclair (2-1)"), titles(page(activity, HorizontalMenuContentListFragment.class).getAdapter()));
    }
}
