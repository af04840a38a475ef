package com.e_i.presse.view.contentlist.byblock.mynews;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.businessmodel.editorial.layout.BlockLayoutBase;
import com.e_i.presse.businessmodel.editorial.layout.KeywordBlockLayout;
import com.e_i.presse.businessmodel.editorial.layout.ScreenLayout;
import com.e_i.presse.view.PagedListWithLoaderAdapterBase;
import com.e_i.presse.view.contentlist.viewholder.ContentCellHeaderViewHolder;
import com.e_i.presse.view.contentlist.viewholder.ContentCellRegularViewHolder;
import com.e_i.presse.view.home.MainActivity;
import com.e_i.presse.view.home.MainActivityTestBase;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * My news: on a first visit the user chooses the topics, whose blocks the tab then lists (the
 * first content of a block drawn as its header); a block moved to the top or deleted from its menu
 * is kept in the user's page.
 */
public class MyNewsFragmentTest extends MainActivityTestBase {

    /** The blocks of the page kept by the user, once they are these (the storage writes in the background). */
    private static List<String> kept(final String... expected) {
        return shown(() -> {
            final ScreenLayout page = BaseApplication.getApplication().getScreenLayoutRepository().getUserCustomPageValue();
            final List<String> urls = new ArrayList<>();
            for (final BlockLayoutBase block : page != null ? page.getBlocks() : new ArrayList<BlockLayoutBase>()) {
                urls.add(((KeywordBlockLayout) block).getRelativeUrl());
            }
            return urls.equals(Arrays.asList(expected)) ? urls : null;
        });
    }

    /**
     * Chooses an option in the menu of the block with this title, once the list shown is the
     * last one the screen built (the menu's position is read in that list).
     */
    private static void choose(final MyNewsFragment fragment, final String block, final int option) {
        final RecyclerView list = fragment.getView().findViewById(R.id.content_list_recyclerview);
        final MyNewsFragmentViewModel viewModel = new ViewModelProvider(fragment).get(MyNewsFragmentViewModel.class);
        final View menu = shown(() -> {
            if (list.hasPendingAdapterUpdates() || viewModel.getPagedList().getValue() != ((PagedListWithLoaderAdapterBase<?>) list.getAdapter()).getCurrentList()) {
                return null;
            }
            for (int i = 0; i < list.getChildCount(); i++) {
                final TextView title = list.getChildAt(i).findViewById(R.id.tv_title);
                if (title != null && block.equals(title.getText().toString()) && list.getChildAdapterPosition(list.getChildAt(i)) != RecyclerView.NO_POSITION) {
                    return list.getChildAt(i).findViewById(R.id.iv_menu);
                }
            }
            return null;
        });
        menu.performClick();
        final PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(option));
    }

    @Test
    public void theTopicsChosenAreListedAndABlockMovedToTheTopOrDeletedIsKept() {
        final MainActivity activity = start(null);
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.mynews);
        final MyNewsFragment fragment = shown(activity, MyNewsFragment.class);
        shown(activity, "Choisissez les sujets qui vous intéressent");
        tap(activity, "Sport");
        tap(activity, "Economie");
        tap(activity, "Culture - Loisirs");
        tap(activity, "Valider");
        kept("/sport", "/economie", "/culture-loisirs");

        // the first content of a block is drawn as its header cell, the contents after it as regular cells
        final RecyclerView list = fragment.getView().findViewById(R.id.content_list_recyclerview);
        assertEquals(ContentCellHeaderViewHolder.class, list.findContainingViewHolder(shown(activity, "En direct : Rivebourg - Valmont")).getClass());
        assertEquals(ContentCellRegularViewHolder.class, list.findContainingViewHolder(shown(activity, "Vidéo : les buts du derby")).getClass());
        // each topic of the list has its contents, the last one's too
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shown(activity, "Le festival des Lumières revient en février");
        list.scrollToPosition(0);

        // the topics' names and sizes are asked to the backend once, before the user moves a block
        shown(() -> BaseApplication.getApplication().getScreenLayoutRepository().getUserCustomPageUpdateDateValue());
        choose(fragment, "Economie", R.id.move_to_first_place);
        kept("/economie", "/sport", "/culture-loisirs");

        choose(fragment, "Sport", R.id.delete);
        kept("/economie", "/culture-loisirs");
    }
}
