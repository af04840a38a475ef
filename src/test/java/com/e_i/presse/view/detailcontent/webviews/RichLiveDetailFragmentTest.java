/*
 * Opens the live article rl1, takes the page its RichLiveDetailFragment renders, and checks the
 * instants come in order: the opening text is present and the midday turnout comes after it.
 */
package com.e_i.presse.view.detailcontent.webviews;

import static com.e_i.presse.view.detailcontent.ContentDetailHolderFragmentTest.openContent;
import static com.e_i.presse.view.detailcontent.ContentDetailHolderFragmentTest.pageOf;
import static com.e_i.presse.view.detailcontent.ContentDetailHolderFragmentTest.shownDetail;
import static org.junit.Assert.assertTrue;

import com.e_i.presse.view.home.MainActivityTestBase;

import org.junit.Test;

public class RichLiveDetailFragmentTest extends MainActivityTestBase {

    @Test
    public void aLiveArticleShowsItsInstantsOneAfterTheOther() {
        final String page = pageOf(shownDetail(openContent("rl1"), RichLiveDetailFragment.class));

        final int opening = page.indexOf("Ouverture des bureaux de vote à 8 heures.");
        // indexOf gives -1 when the text is absent, so without this guard a missing opening would
        // still let the next comparison pass.
        assertTrue(opening >= 0);
        assertTrue(page.indexOf("Participation à midi : 24 %") > opening);
    }
}
