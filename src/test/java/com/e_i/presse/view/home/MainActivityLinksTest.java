package com.e_i.presse.view.home;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;

import com.e_i.presse.ApplicationData;
import com.e_i.presse.view.contentlist.entity.ContentListByEntityWithDataFragment;
import com.e_i.presse.view.detailcontent.ContentDetailHolderFragment;

import org.junit.Test;

/**
 * The app started by a link: a deep link of the app's scheme to an article of the website, and
 * a link of another host, resolved as a path of the website, and a link of the website itself.
 */
public class MainActivityLinksTest extends MainActivityTestBase {

    @Test
    public void aDeepLinkToAnArticleOfTheWebsiteOpensTheArticle() {
        final MainActivity activity = start(new Intent(Intent.ACTION_VIEW, Uri.parse("presse://content/detail?cmsUrl=/2027/01/15/a5")));

        assertEquals("Municipales : trois listes déposées à Rivebourg", shown(activity, ContentDetailHolderFragment.class).content.getTitle());
    }

    @Test
    public void aLinkOfTheWebsiteToAnArticleOpensItInTheApp() {
        final MainActivity activity = start(new Intent(Intent.ACTION_VIEW, Uri.parse(ApplicationData.getWebsiteBaseUrl() + "/2026/12/17/a3")));

        assertEquals("a3", shown(activity, ContentDetailHolderFragment.class).content.getKey());
    }

    @Test
    public void aLinkToAnEntityPathOpensTheEntityTheBackendKnows() {
        final MainActivity activity = start(new Intent(Intent.ACTION_VIEW, Uri.parse("presse://entite/e1")));

        shown(activity, ContentListByEntityWithDataFragment.class);
        shown(activity, "Samir Benali");
    }
}
