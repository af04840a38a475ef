package com.e_i.presse.view.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.businessmodel.menu.MenuBase;
import com.e_i.presse.businessmodel.menu.MenuExternal;
import com.e_i.presse.businessmodel.menu.MenuLastContent;
import com.e_i.presse.businessmodel.menu.MenuListContent;
import com.e_i.presse.businessmodel.menu.MenuLocationList;
import com.e_i.presse.businessmodel.menu.MenuPortal;
import com.e_i.presse.view.FragmentBase;
import com.e_i.presse.view.menu.viewitem.FormatType;
import com.e_i.presse.view.menu.viewitem.MenuBlockTitleItem;
import com.e_i.presse.view.menu.viewitem.MenuFolderFoldItem;
import com.e_i.presse.view.menu.viewitem.MenuFooterItem;
import com.e_i.presse.view.menu.viewitem.MenuHighlightedFormatsItem;
import com.e_i.presse.view.menu.viewitem.MenuItem;
import com.e_i.presse.view.menu.viewitem.MenuItemBase;
import com.e_i.presse.webservice.BackendStandInTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The Menu tab against the backend stand-in's menu: its entries in order, a folder folded and
 * unfolded, and a tap on each kind of entry reaching the host.
 */
@Config(application = BaseApplication.class)
public class BurgerMenuFragmentTest extends BackendStandInTestBase {

    /** The host, recording each call the menu makes. */
    public static class Host extends FragmentActivity implements BurgerMenuFragment.Listener {
        final List<Object> calls = new ArrayList<>();

        @Override public void userHasClickedOnMenu(@NonNull MenuBase menu) { calls.add(menu); }
        @Override public void userHasClickedOnHighlightedFormat(@NonNull FormatType highlightedFormat) { calls.add(highlightedFormat); }
        @Override public void userHasClickedOnSearchButton() { calls.add("search"); }
        @Override public void userHasClickedOnProfile() { calls.add("profile"); }
        @Override public void userHasClickedOnConnexion() { calls.add("connexion"); }
        @Override public void userHasClickedOnSubscribeButton() { calls.add("subscribe"); }
        @Override public void userHasClickedOnSettings() { calls.add("settings"); }
        @Override public void userWantsToReadCgu(Boolean toValidate, FragmentBase fragment) { calls.add("cgu " + toValidate); }
        @Override public void setStatusBarBackgroundColor(boolean shouldStatusBarBeColorized) { }
        @Override public void userHasClickedOnBackButton() { }
    }

    private Host host;
    private RecyclerView recyclerView;

    private void openMenu() {
        host = Robolectric.buildActivity(Host.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new BurgerMenuFragment()).commitNow();
        recyclerView = host.findViewById(R.id.recycler_view);
        await(() -> items().size() > 2 ? true : null);
    }

    private BurgerMenuAdapter adapter() {
        return (BurgerMenuAdapter) recyclerView.getAdapter();
    }

    private List<MenuItemBase> items() {
        final List<MenuItemBase> items = new ArrayList<>();
        for (int i = 0; i < adapter().getItemCount(); i++) {
            items.add(adapter().getItem(i));
        }
        return items;
    }

    /** The title of an entry, block or folder; null for the header, separators and footer. */
    private static String titleOf(final MenuItemBase item) {
        if (item instanceof MenuItem) return ((MenuItem) item).getMenu().getTitle();
        if (item instanceof MenuBlockTitleItem) return "# " + ((MenuBlockTitleItem) item).getTitle();
        if (item instanceof MenuFolderFoldItem) return "> " + ((MenuFolderFoldItem) item).getTitle();
        if (item instanceof MenuHighlightedFormatsItem) return "formats";
        return null;
    }

    /** The titles of the entries, blocks and folders, in the order shown. */
    private List<String> titles() {
        final List<String> titles = new ArrayList<>();
        for (final MenuItemBase item : items()) {
            if (titleOf(item) != null) titles.add(titleOf(item));
        }
        return titles;
    }

    private int positionOf(final String title) {
        final List<MenuItemBase> items = items();
        for (int i = 0; i < items.size(); i++) {
            if (title.equals(titleOf(items.get(i)))) return i;
        }
        throw new AssertionError("no row " + title);
    }

    /** Lays every row out at once, then returns the view of the row at this position. */
    private View row(final int position) {
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 1080, 40000);
        final RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    private Object tap(final View view) {
        host.calls.clear();
        view.performClick();
        assertEquals(1, host.calls.size());
        return host.calls.get(0);
    }

    @Test
    public void showsTheStandInEntriesInOrderWithoutTheExpiredOne() {
        openMenu();

        assertEquals(Arrays.asList("# Rubriques", "Actualité", "Sport", "Culture", "Vidéos", "> Dossiers", "formats",
                "# Services", "Municipales 2027", "Nos communes", "Avis de décès", "Le journal"), titles());
        assertTrue(items().get(items().size() - 1) instanceof MenuFooterItem);
    }

    @Test
    public void foldsAndUnfoldsAFolderAndKeepsItsState() {
        openMenu();
        final int folder = positionOf("> Dossiers");

        row(folder).performClick();
        await(() -> titles().contains("Économie") ? true : null);
        assertEquals(Arrays.asList("> Dossiers", "Économie", "Faits divers", "formats"),
                titles().subList(titles().indexOf("> Dossiers"), titles().indexOf("formats") + 1));

        // A menu opened anew shows the folder as it was left.
        openMenu();
        assertTrue(titles().contains("Faits divers"));

        row(positionOf("> Dossiers")).performClick();
        await(() -> titles().contains("Économie") ? null : true);
        assertFalse(titles().contains("Faits divers"));
    }

    @Test
    public void eachKindOfEntryReachesTheHost() {
        openMenu();

        assertTrue(tap(row(positionOf("Actualité"))) instanceof MenuListContent);
        assertTrue(tap(row(positionOf("Vidéos"))) instanceof MenuLastContent);
        assertEquals("elections-2027", ((MenuPortal) tap(row(positionOf("Municipales 2027")))).getEventKey());
        assertTrue(tap(row(positionOf("Nos communes"))) instanceof MenuLocationList);
        assertEquals("https://www.libramemoria.com/", ((MenuExternal) tap(row(positionOf("Avis de décès")))).getUrl());

        final ViewGroup formats = row(positionOf("formats")).findViewById(R.id.highlighted_format_layout);
        assertEquals(FormatType.VIDEO, tap(formats.getChildAt(0)));

        final View header = row(0);
        assertEquals("search", tap(header.findViewById(R.id.search_zone)));
        assertEquals("connexion", tap(header.findViewById(R.id.connexion_button)));
        assertEquals("cgu false", tap(row(items().size() - 1).findViewById(R.id.conditions_textview)));
        assertEquals("settings", tap(host.findViewById(R.id.settings_button)));
    }
}
