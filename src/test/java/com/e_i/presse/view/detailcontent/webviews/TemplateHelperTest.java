/*
 * Fills the page templates fetched from the test backend with real content and checks the HTML
 * that results. Each test loads the template list, then a content detail by its path, then calls
 * TemplateHelper and reads the page string through getValue. The article test checks that no
 * placeholder is left, that the body and the font scale are inserted, and that the ad script
 * depends on one flag. The restricted test checks which paywall template is embedded.
 */
package com.e_i.presse.view.detailcontent.webviews;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.e_i.presse.businessmodel.editorial.content.Article;
import com.e_i.presse.businessmodel.editorial.content.ContentBase;
import com.e_i.presse.businessmodel.editorial.html.TemplateList;
import com.e_i.presse.webservice.BackendStandInTestBase;
import com.e_i.presse.webservice.editorial.contentdetail.ContentDetailWebservice;
import com.e_i.presse.webservice.editorial.template.TemplateWebservice;

import org.junit.Test;

/** The content pages filled from the stand-in's templates. */
public class TemplateHelperTest extends BackendStandInTestBase {

    /**
     * The opening of the ad script; finding it in a page means the page carries ads.
     */
    private static final String AD_SCRIPT = "<script>pbjs";

    private final TemplateHelper helper = new TemplateHelper();

    @Test
    public void articlePageIsFilledAndCarriesAdsOnlyForNonSubscribers() {
        final TemplateList templates = call(new TemplateWebservice()).getData();
        final Article article = (Article) call(new ContentDetailWebservice("/region/rivebourg/a1")).getData();

        // The scale 1.2 must come out as font-size:120%. The fifth argument is false here, and the
        // next call sets it to true, which drops the ad script.
        final String page = helper.getArticleHtml(templates, article, 1.2f, 360, false, "pbjs = {};", false, true).getValue();

        assertFalse(page.contains("{{"));
        assertTrue(page.contains(article.getBody()));
        assertTrue(page.contains("font-size:120%"));
        assertTrue(page.contains(AD_SCRIPT));
        assertFalse(helper.getArticleHtml(templates, article, 1f, 360, true, "pbjs = {};", false, true).getValue().contains(AD_SCRIPT));
    }

    @Test
    public void restrictedPageShowsTheEssentialPaywallToSubscribersWithoutIt() {
        final TemplateList templates = call(new TemplateWebservice()).getData();
        final ContentBase content = call(new ContentDetailWebservice("/region/montclair/a2")).getData();

        // The two calls differ only in the seventh argument: false embeds the full paywall
        // template, true embeds the essential one and not the full one.
        final String reader = helper.getRestrictedContentHtml(templates, content, null, 1f, 360, false, false, null, false, false, true, true).getValue();
        final String subscriber = helper.getRestrictedContentHtml(templates, content, null, 1f, 360, false, true, null, false, false, true, true).getValue();

        assertTrue(reader.contains(templates.getPaywallTemplate()));
        assertTrue(subscriber.contains(templates.getEssentialPaywallTemplate()));
        assertFalse(subscriber.contains(templates.getPaywallTemplate()));
    }
}
