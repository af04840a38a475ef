/*
 * Follows the front-page blocks of a started MainActivity to where they lead: the events portal,
 * the kiosk tab, an outside browser and the video player's links. frontPage searches
 * MenuContentFragment's child fragments for the visible HeadlineFragment with more than one
 * adapter item; scrollTo finds the first item of a given class in its paged list, scrolls there
 * and waits for its row to be bound. Started intents are read from the Robolectric shadow of the
 * application.
 */
package com.e_i.presse.view.contentlist.byblock.headline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.ApplicationData;
import com.e_i.presse.R;
import com.e_i.presse.repository.content.object.BlocAutoRedacItem;
import com.e_i.presse.repository.content.object.DigitekaItem;
import com.e_i.presse.repository.content.object.KioskPromoItem;
import com.e_i.presse.view.contentlist.portal.PortalWithToolbarFragment;
import com.e_i.presse.view.home.MainActivity;
import com.e_i.presse.view.home.MainActivityTestBase;
import com.e_i.presse.view.horizontalmenu.MenuContentFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The blocks of the front page and where they lead. */
public class HeadlineBlocksTest extends MainActivityTestBase {

    /** The front page once its blocks are loaded. */
    private static HeadlineFragment frontPage(final MainActivity activity) {
        final Fragment tabs = shown(activity, MenuContentFragment.class);
        return shown(() -> {
            for (final Fragment page : tabs.getChildFragmentManager().getFragments()) {
                // More than one item is taken as the blocks having loaded.
                if (page instanceof HeadlineFragment && page.getUserVisibleHint() && ((HeadlineFragment) page).getAdapter().getItemCount() > 1) {
                    return (HeadlineFragment) page;
                }
            }
            return null;
        });
    }

    /** Scrolls the front page to its first item of this type, and returns the row shown for it. */
    private static View scrollTo(final HeadlineFragment frontPage, final Class<?> type) {
        final RecyclerView list = frontPage.getView().findViewById(R.id.content_list_recyclerview);
        // looked for again at each try: the list may be loaded again meanwhile (the user's rights arriving)
        return shown(() -> {
            final PagedList<?> items = frontPage.getAdapter().getCurrentList();
            int position = 0;
            // When no item matches, position ends at items.size(), the row stays null and the wait
            // goes on.
            while (position < items.size() && !type.isInstance(items.get(position))) {
                position++;
            }
            // Scrolling comes first so the row gets laid out; findViewHolderForAdapterPosition
            // gives null until then, which keeps shown retrying.
            list.scrollToPosition(position);
            final RecyclerView.ViewHolder row = position < items.size() ? list.findViewHolderForAdapterPosition(position) : null;
            return row == null ? null : row.itemView;
        });
    }

    @Test
    public void theEventPromotionOpensTheEventsPortal() {
        final MainActivity activity = start(null);
        frontPage(activity);
        // the countdown of the promotion, above the first block
        tap(activity, "jours");

        shown(activity, PortalWithToolbarFragment.class);
    }

    @Test
    public void theKioskPromotionLeadsToTheKiosk() {
        final MainActivity activity = start(null);
        final HeadlineFragment frontPage = frontPage(activity);
        // the editions, then the link to the kiosk at the end of the promotion's row
        final RecyclerView editions = scrollTo(frontPage, KioskPromoItem.class).findViewById(R.id.rv_products);
        // Scrolling the inner list to its last position brings the kiosk link on screen for the
        // tap.
        editions.scrollToPosition(editions.getAdapter().getItemCount() - 1);
        tap(activity, "Voir tout le kiosque");

        // Success is the bottom navigation switching to the kiosk tab.
        assertEquals(R.id.kiosk, ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).getSelectedItemId());
    }

    @Test
    public void aPageOfTheWebsiteThatTheAppDoesntOpenLeavesTheAppForABrowser() {
        final MainActivity activity = start(null);
        scrollTo(frontPage(activity), BlocAutoRedacItem.class);
        tap(activity, "Je m'inscris");

        final Intent opened = shown(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The expected link is built on ApplicationData's website base URL, so it follows whatever
        // base is configured.
        assertEquals(ApplicationData.getWebsiteBaseUrl() + "/e-services/newsletter-alerte", opened.getDataString());
        // The selector carries the browser category, which asks the system for a browser app
        // rather than one that handles the link itself.
        assertTrue(opened.getSelector().hasCategory(Intent.CATEGORY_APP_BROWSER));
        // Only one activity is started for the tap.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void theVideoBlockLoadsThePlayerAndOpensItsLinksOutside() {
        final MainActivity activity = start(null);
        final WebView player = scrollTo(frontPage(activity), DigitekaItem.class).findViewById(R.id.digiteka_webview);

        // The player page is loaded as data with a base URL and must include the player script.
        assertTrue(shadowOf(player).getLastLoadDataWithBaseURL().data.contains("ultimedia.com/js/common/smart.js"));
        // Calling the WebView client directly stands for a link followed inside the player.
        shadowOf(player).getWebViewClient().shouldOverrideUrlLoading(player, "https://www.ultimedia.com/video/derby");
        final Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The link leaves the app as an ACTION_VIEW intent carrying the same URL.
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://www.ultimedia.com/video/derby", opened.getDataString());
    }
}
