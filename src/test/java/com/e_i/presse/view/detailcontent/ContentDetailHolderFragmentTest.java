/*
 * Drives the content detail screens through deep links and the front page, and provides helpers
 * that the other detail and viewer tests import. openContent starts the app on a content, and
 * shownDetail waits for the detail screen inside the visible holder. pageOf reads the HTML a web
 * screen loaded, while tapHeaderImage and follow act like a reader's taps. The tests cover paging
 * between articles, the paywall for an unsigned reader, signing in from the paywall with and
 * without a subscription, and sharing.
 */
package com.e_i.presse.view.detailcontent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.e_i.presse.R;
import com.e_i.presse.view.common.CustomViewPager;
import com.e_i.presse.view.connection.ConnectionFragmentTest;
import com.e_i.presse.view.detailcontent.webviews.ArticleDetailFragment;
import com.e_i.presse.view.detailcontent.webviews.RestrictedDetailFragment;
import com.e_i.presse.view.home.MainActivity;
import com.e_i.presse.view.home.MainActivityTestBase;
import com.e_i.presse.view.purchase.InAppPurchaseFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.util.Collections;
import java.util.Map;

public class ContentDetailHolderFragmentTest extends MainActivityTestBase {

    /** Second paragraph of an article body, sent only to readers with the right to read it. */
    private static final String FULL_TEXT = "Notre rédaction a suivi le sujet de près";

    /** The app opened on a content by a link of its scheme, as MainActivity.handleDeepLink reads it. */
    public static MainActivity openContent(final String key) {
        // The key ends a CMS path under a fixed date folder, and the link is handled like one
        // opened from outside the app.
        return start(new Intent(Intent.ACTION_VIEW, Uri.parse("presse://content/detail?cmsUrl=/2027/01/01/" + key)));
    }

    /** The detail screen of this class that the holder of the content shown gives it, once it does. */
    public static <F extends Fragment> F shownDetail(final FragmentActivity activity, final Class<F> screen) {
        // Passing no earlier screen accepts the first matching one.
        return shownDetail(activity, screen, null);
    }

    /** The same, once it is another screen than the one given (the content reloaded). */
    private static <F extends Fragment> F shownDetail(final FragmentActivity activity, final Class<F> screen, final Fragment before) {
        return shown(() -> {
            for (final Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                // Only a visible holder counts, so holders a pager keeps off screen are skipped;
                // the detail screen is whatever fragment sits in the holder's content container.
                final Fragment detail = fragment instanceof ContentDetailHolderFragment && fragment.isVisible()
                        ? fragment.getChildFragmentManager().findFragmentById(R.id.content_detail_container) : null;
                // Comparing with before by identity makes the wait last until the holder has
                // replaced that screen, for instance after a sign-in reloads the content;
                // isInstance also rejects a null detail.
                if (screen.isInstance(detail) && detail.isVisible() && detail != before) {
                    return screen.cast(detail);
                }
            }
            // Returning null makes shown try again.
            return null;
        });
    }

    /** The page a web detail screen loaded, once it did. */
    public static String pageOf(final Fragment detail) {
        return shown(() -> {
            // The view is absent until the fragment has created it, so the wait goes on instead of
            // failing.
            if (detail.getView() == null) return null;
            // Only pages given through loadDataWithBaseURL are seen here, and the data string is
            // the HTML itself.
            final ShadowWebView.LoadDataWithBaseURL page = shadowOf((WebView) detail.getView().findViewById(R.id.webview)).getLastLoadDataWithBaseURL();
            return page != null ? page.data : null;
        });
    }

    /** Taps the picture at the head of a native detail screen. */
    public static void tapHeaderImage(final Fragment detail) {
        shown(() -> {
            final View image = detail.getView().findViewById(R.id.imageview);
            // The listener is set once the content is bound, so this wait also covers a screen
            // that is still loading.
            return image != null && image.hasOnClickListeners() ? image : null;
        }).performClick();
    }

    /** Follows a link of the page of a web detail screen, as a tap on it does. */
    public static boolean follow(final Fragment detail, final String link) {
        final WebView webView = detail.getView().findViewById(R.id.webview);
        // Calls the screen's own WebViewClient with a request shaped like a user's tap on a
        // main-frame GET link, and returns its answer: true when the app handles the link itself.
        return shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(link);
            }

            @Override
            public boolean isForMainFrame() {
                return true;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return true;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        });
    }

    /** The detail screen of the page the pager shows. */
    private static Fragment currentDetail(final CustomViewPager viewPager) {
        return shown(() -> {
            // getFragment can return null for a page not yet made, and a holder without a view has
            // no child screen yet; both cases make the wait try again.
            final Fragment holder = ((ContentDetailPagerAdapter) viewPager.getAdapter()).getFragment(viewPager.getCurrentItem());
            final Fragment detail = holder == null || holder.getView() == null ? null
                    : holder.getChildFragmentManager().findFragmentById(R.id.content_detail_container);
            return detail != null && detail.getView() != null ? detail : null;
        });
    }

    @Test
    public void anArticleOfTheFrontPageShowsItsTextAndASwipeShowsTheNextOne() {
        final MainActivity activity = start(null);
        tap(activity, "Le festival des Lumières revient en février");
        final CustomViewPager viewPager = shown(activity, PaginatedContentDetailFragment.class).getView().findViewById(R.id.paginated_detail_viewpager);
        assertTrue(pageOf(currentDetail(viewPager)).contains("Concerts, projections et balades nocturnes"));

        // Moving the pager one page forward acts as a swipe to the next content of the front page
        // list.
        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        final String next = pageOf(currentDetail(viewPager));
        assertTrue(next.contains("Rivebourg : le nouveau pont ouvrira au printemps"));
        // This article is shown in full, unlike the premium article of the next tests.
        assertTrue(next.contains(FULL_TEXT));
    }

    @Test
    public void aPremiumArticleShowsAnAnonymousReaderThePaywallWhoseSubscribeLinkOpensThePurchase() {
        final MainActivity activity = openContent("a2");
        final RestrictedDetailFragment paywall = shownDetail(activity, RestrictedDetailFragment.class);
        final String page = pageOf(paywall);
        assertTrue(page.contains("La suite est réservée aux abonnés"));
        assertFalse(page.contains(FULL_TEXT));

        assertTrue(follow(paywall, "app://subscribe"));
        // The purchase screen keeps the address of the content that led to it, so it ends with
        // that content's path.
        assertTrue(shown(activity, InAppPurchaseFragment.class).purchaseOrigin.endsWith("/region/montclair/a2"));
    }

    @Test
    public void aPremiumArticleIsShownInFullOnceASubscriberSignsInFromItsPaywall() {
        final MainActivity activity = openContent("a2");
        assertTrue(follow(shownDetail(activity, RestrictedDetailFragment.class), "app://connection"));
        // The second argument chooses whether the account has a subscription; the next test passes
        // false.
        ConnectionFragmentTest.signInClaire(activity, true);

        assertTrue(pageOf(shownDetail(activity, ArticleDetailFragment.class)).contains(FULL_TEXT));
    }

    @Test
    public void thePaywallStaysForAReaderWithoutSubscriptionWhoSignsInFromIt() {
        final MainActivity activity = openContent("a2");
        final RestrictedDetailFragment paywall = shownDetail(activity, RestrictedDetailFragment.class);
        assertTrue(follow(paywall, "app://connection"));
        ConnectionFragmentTest.signInClaire(activity, false);

        // Passing the first paywall makes the wait skip it and return the paywall shown once the
        // content has reloaded.
        final String page = pageOf(shownDetail(activity, RestrictedDetailFragment.class, paywall));
        assertTrue(page.contains("La suite est réservée aux abonnés"));
        assertFalse(page.contains(FULL_TEXT));
    }

    @Test
    public void theShareButtonSendsTheTitleAndAddressThroughTheChooser() {
        final ArticleDetailFragment detail = shownDetail(openContent("a1"), ArticleDetailFragment.class);
        detail.getView().findViewById(R.id.iv_share_button).performClick();

        // The share button starts a chooser activity, which the application's shadow records.
        final Intent chooser = shown(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        final Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("Rivebourg : le nouveau pont ouvrira au printemps", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        // The text is the title, a line break, then the content's web address ending with its
        // path.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).matches("Rivebourg : le nouveau pont ouvrira au printemps\nhttp.*/region/rivebourg/a1"));
    }
}
