package com.e_i.presse.view.detailcontent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.businessmodel.editorial.Keyword;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.businessmodel.editorial.content.ContentType;
import com.e_i.presse.view.common.CustomViewPager;
import com.e_i.presse.view.detailcontent.webviews.ArticleDetailFragment;
import com.e_i.presse.view.detailcontent.webviews.RestrictedDetailFragment;
import com.e_i.presse.webservice.BackendStandInTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Map;

@Config(application = BaseApplication.class)
public class ContentDetailHolderFragmentTest extends BackendStandInTestBase {

    /** Second paragraph of an article body, sent only to readers with the right to read it. */
    private static final String FULL_TEXT = "Notre rédaction a suivi le sujet de près";

    private DetailHostActivity host;

    /**
     * The configuration the pages are built with is loaded first, as the app does at its start.
     */
    @Before
    public void openHost() {
        BaseApplication application = BaseApplication.getApplication();
        await(() -> application.getTemplateRepository().getValue() != null && application.getGlobalConfigurationRepository().getValue() != null
                && application.getAdConfigurationRepository().getValue() != null ? true : null);
        host = Robolectric.buildActivity(DetailHostActivity.class).setup().get();
    }

    /** A list item of the stand-in's content, as the lists give it. */
    public static ContentLight item(String key, ContentType type) {
        return new ContentLight(key, key, key, null, null, null, null, null, new Date(), null, 0, false, type,
                new Keyword("Actualité", "/actualite", "section"), null, null, false);
    }

    /** The page the child of the holder shows once the content and its templates are in. */
    private static String pageOf(Fragment holder, Class<? extends Fragment> expectedChild) {
        return await(() -> {
            if (holder.getView() == null) return null;
            Fragment child = holder.getChildFragmentManager().findFragmentById(R.id.content_detail_container);
            if (child == null || child.getView() == null) return null;
            assertEquals(expectedChild, child.getClass());
            ShadowWebView.LoadDataWithBaseURL page = shadowOf((WebView) child.getView().findViewById(R.id.webview)).getLastLoadDataWithBaseURL();
            return page != null ? page.data : null;
        });
    }

    private static boolean clickLink(Fragment holder, String link) {
        Fragment child = holder.getChildFragmentManager().findFragmentById(R.id.content_detail_container);
        WebView webView = child.getView().findViewById(R.id.webview);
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

    @Test
    public void anArticleShowsItsTextAndASwipeShowsTheNextOne() {
        PaginatedContentDetailFragment pager = new PaginatedContentDetailFragment();
        pager.contents = Arrays.asList(item("a1", ContentType.ARTICLE), item("a3", ContentType.ARTICLE));
        pager.initialPosition = 0;
        host.show(pager);

        CustomViewPager viewPager = pager.getView().findViewById(R.id.paginated_detail_viewpager);
        Fragment first = await(() -> ((ContentDetailPagerAdapter) viewPager.getAdapter()).getFragment(0));
        String firstPage = pageOf(first, ArticleDetailFragment.class);
        assertTrue(firstPage.contains("Rivebourg : le nouveau pont ouvrira au printemps"));
        assertTrue(firstPage.contains(FULL_TEXT));

        viewPager.setCurrentItem(1);
        Fragment second = await(() -> ((ContentDetailPagerAdapter) viewPager.getAdapter()).getFragment(1));
        assertTrue(pageOf(second, ArticleDetailFragment.class).contains("Football : Rivebourg s&#39;impose face à Montclair (2-1)"));
    }

    @Test
    public void aRestrictedArticleShowsAnAnonymousReaderThePaywallWhoseLinksCallTheHost() {
        ContentDetailHolderFragment holder = new ContentDetailHolderFragment();
        holder.content = item("a2", ContentType.ARTICLE);
        host.show(holder);

        String page = pageOf(holder, RestrictedDetailFragment.class);
        assertTrue(page.contains("La suite est réservée aux abonnés"));
        assertFalse(page.contains(FULL_TEXT));

        assertTrue(clickLink(holder, "app://subscribe"));
        assertTrue(clickLink(holder, "app://connection"));
        assertTrue(clickLink(holder, "app://essential"));
        assertEquals("subscribe", host.calls.get(0).split(" ")[0]);
        assertTrue(host.calls.get(0).endsWith("a2"));
        assertEquals(Arrays.asList("connection", "change offer"), host.calls.subList(1, 3));
    }
}
