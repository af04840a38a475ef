package com.e_i.presse.view.contentlist.byblock.mynews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.businessmodel.editorial.layout.BlockLayoutBase;
import com.e_i.presse.businessmodel.editorial.layout.BlockModel;
import com.e_i.presse.businessmodel.editorial.layout.KeywordBlockLayout;
import com.e_i.presse.businessmodel.editorial.layout.ScreenLayout;
import com.e_i.presse.businessmodel.menu.MenuListContent;
import com.e_i.presse.businessmodel.navigation.Link;
import com.e_i.presse.helpers.suggestion.UserPath;
import com.e_i.presse.repository.ScreenLayoutRepository;
import com.e_i.presse.repository.content.object.BlockHeaderItem;
import com.e_i.presse.repository.content.object.ContentItem;
import com.e_i.presse.repository.content.object.ItemBase;
import com.e_i.presse.view.ListByBlockFragmentBase;
import com.e_i.presse.view.PagedListWithLoaderAdapterBase;
import com.e_i.presse.view.contentlist.viewholder.ContentCellHeaderViewHolder;
import com.e_i.presse.view.contentlist.viewholder.ContentCellRegularViewHolder;
import com.e_i.presse.webservice.BackendStandInTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * My news against the backend stand-in: the chosen topics are listed by block (the first content of
 * a block drawn as its header), and a block moved to the top or deleted from its menu is kept in
 * the user's page.
 */
@Config(application = BaseApplication.class)
public class MyNewsFragmentTest extends BackendStandInTestBase {

    /** The host of the tab; My news calls it only when a row is opened. */
    public static class Host extends FragmentActivity implements ListByBlockFragmentBase.Listener {
        @Override public void userHasClickedOnReadLater() { }
        @Override public void userHasClickedOnContent(List<ContentLight> contents, int position, UserPath userPath) { }
        @Override public void userHasClickedOnLink(Link link) { }
        @Override public void userHasClickedOnLink(String link) { }
        @Override public void userHasClickedOnReadLaterButton(ContentLight content) { }
        @Override public void userHasClickedOnPortalListLink(String url) { }
        @Override public void userHasClickedOnLink(String url, String title) { }
        @Override public void userHasClickedOnTaboolaContent(String url, boolean isOrganic) { }
        @Override public void userHasClickedOnFolderReadMore(String url) { }
        @Override public void userHasClickedOnGoToLibra(String url) { }
        @Override public void userHasClickedOnGenericModule(String url) { }
        @Override public void userHasClickedOnKeywordBlock(MenuListContent block) { }
        @Override public void userHasClickedOnElectionBanner() { }
        @Override public void setStatusBarBackgroundColor(boolean shouldStatusBarBeColorized) { }
        @Override public void userHasClickedOnBackButton() { }
    }

    /** Position of the title row of the block of this keyword in the list shown, once loaded. */
    private static Integer headerOf(final RecyclerView list, final String relativeUrl) {
        final PagedList<ItemBase> items = ((PagedListWithLoaderAdapterBase<ItemBase>) list.getAdapter()).getCurrentList();
        if (items == null) return null;
        for (int i = 0; i < items.size(); i++) {
            final ItemBase item = items.get(i);
            if (item instanceof BlockHeaderItem && relativeUrl.equals(((BlockHeaderItem) item).layout.getRelativeUrl())) {
                return i;
            }
        }
        return null;
    }

    /** The class of the cell the list's adapter draws at this position. */
    private static Class<?> cellOf(final RecyclerView list, final int position) {
        final RecyclerView.Adapter<?> adapter = list.getAdapter();
        assertTrue(((PagedListWithLoaderAdapterBase<ItemBase>) adapter).getCurrentList().get(position) instanceof ContentItem);
        return adapter.onCreateViewHolder(list, adapter.getItemViewType(position)).getClass();
    }

    private static int nextContentAfterContent(final RecyclerView list, final int from) {
        final PagedList<ItemBase> items = ((PagedListWithLoaderAdapterBase<ItemBase>) list.getAdapter()).getCurrentList();
        for (int i = from + 1; i < items.size(); i++) {
            if (items.get(i) instanceof ContentItem && items.get(i - 1) instanceof ContentItem) return i;
        }
        throw new AssertionError("no content after another one");
    }

    /** The blocks of the page kept by the user, once they are these (the storage writes in the background). */
    private static List<String> kept(final ScreenLayoutRepository repository, final String... expected) {
        return await(() -> {
            final ScreenLayout page = repository.getUserCustomPageValue();
            if (page == null) return null;
            final List<String> urls = new ArrayList<>();
            for (final BlockLayoutBase block : page.getBlocks()) {
                urls.add(((KeywordBlockLayout) block).getRelativeUrl());
            }
            return urls.equals(Arrays.asList(expected)) ? urls : null;
        });
    }

    @Test
    public void aBlockMovedToTheTopOrDeletedIsKept() {
        final ScreenLayoutRepository repository = BaseApplication.getApplication().getScreenLayoutRepository();
        repository.setUserCustomPage(new ScreenLayout(Arrays.asList(
                new KeywordBlockLayout("Rivebourg", "/region/rivebourg", 3, BlockModel.DEFAULT, null),
                new KeywordBlockLayout("Le sport", "/sport", 3, BlockModel.DEFAULT, null))));
        kept(repository, "/region/rivebourg", "/sport");
        repository.setUserCustomPageUpdateDate(new Date());

        final Host host = Robolectric.buildActivity(Host.class).setup().get();
        final MyNewsFragment fragment = new MyNewsFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        final RecyclerView list = host.findViewById(R.id.content_list_recyclerview);

        // the first content of a block is drawn as its header cell, the contents after it as regular cells
        final int regionHeader = await(() -> headerOf(list, "/region/rivebourg"));
        // (after the block's title and its row of links)
        final int firstContent = nextContentAfterContent(list, regionHeader) - 1;
        assertEquals(ContentCellHeaderViewHolder.class, cellOf(list, firstContent));
        assertEquals(ContentCellRegularViewHolder.class, cellOf(list, firstContent + 1));

        fragment.userHasClickedOnMoveToFirstPlace(await(() -> headerOf(list, "/sport")));
        kept(repository, "/sport", "/region/rivebourg");

        // the list is built again in the new order; the region block is now the second one
        await(() -> {
            final Integer sport = headerOf(list, "/sport");
            final Integer region = headerOf(list, "/region/rivebourg");
            return sport != null && region != null && sport < region ? true : null;
        });
        fragment.userHasClickedOnDelete(headerOf(list, "/region/rivebourg"));
        kept(repository, "/sport");
    }
}
