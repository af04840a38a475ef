package com.e_i.presse.view.contentviewer.freehtml;

import static com.e_i.presse.view.detailcontent.ContentDetailHolderFragmentTest.follow;
import static com.e_i.presse.view.detailcontent.ContentDetailHolderFragmentTest.openContent;
import static com.e_i.presse.view.detailcontent.ContentDetailHolderFragmentTest.pageOf;
import static com.e_i.presse.view.detailcontent.ContentDetailHolderFragmentTest.shownDetail;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.e_i.presse.view.detailcontent.webviews.RichContentDetailFragment;
import com.e_i.presse.view.home.MainActivity;
import com.e_i.presse.view.home.MainActivityTestBase;

import org.junit.Test;

public class FreeHtmlComponentFragmentTest extends MainActivityTestBase {

    @Test
    public void aComponentOfARichContentOpensFullScreen() {
        final MainActivity activity = openContent("rc1");
        final RichContentDetailFragment richContent = shownDetail(activity, RichContentDetailFragment.class);
        assertTrue(pageOf(richContent).contains("href=\"app://component/0\""));

        // True means the client handled the link inside the app instead of letting the web view
        // load it.
        assertTrue(follow(richContent, "app://component/0"));
        // pageOf waits until the component screen's web view has received its HTML.
        assertEquals("<p>Dix ans de chantiers ont transformé le centre.</p>", pageOf(shown(activity, FreeHtmlComponentFragment.class)));
    }
}
