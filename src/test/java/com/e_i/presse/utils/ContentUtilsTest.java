/*
 * Checks ContentUtils.DIFF_CALLBACK and the URL helpers of ContentUtils. item builds a ContentItem
 * from a ContentLight whose key, title and date vary while every other field stays fixed, so each
 * assertion isolates one field. The callback takes the key as the row's identity, compares
 * contents by date and first-of-page mark rather than by title, and treats rows without data as
 * the same row when they are of the same class.
 */
package com.e_i.presse.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.e_i.presse.businessmodel.editorial.Keyword;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.businessmodel.editorial.content.ContentType;
import com.e_i.presse.repository.content.object.ContentItem;
import com.e_i.presse.repository.content.object.DigitekaHeaderItem;
import com.e_i.presse.repository.content.object.KioskPromoItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class ContentUtilsTest {

    private static final Keyword SPORT = new Keyword("Sport", "/sport", "rubrique");

    private static ContentItem item(String key, String title, long date) {
        // The relative URL is "/sport/" plus the key, and every item is filed under the Sport
        // keyword with the given date.
        return new ContentItem(new ContentLight(key, "/sport/" + key, title, null, null, null, null, null,
                new Date(date), null, 0, false, ContentType.UNKNOWN, SPORT, null, null, false));
    }

    @Test
    public void aContentStaysTheSameRowAndIsRedrawnOnlyWhenUpdatedOrOpeningAnotherPage() {
        ContentItem before = item("a1", "Titre", 1000L);
        ContentItem retitled = item("a1", "Nouveau titre", 1000L);
        ContentItem updated = item("a1", "Titre", 2000L);

        assertTrue(ContentUtils.DIFF_CALLBACK.areItemsTheSame(before, updated));
        assertFalse(ContentUtils.DIFF_CALLBACK.areItemsTheSame(before, item("a2", "Titre", 1000L)));
        // A changed title alone keeps the contents equal; only the new date, 1000 to 2000, counts
        // as an update.
        assertTrue(ContentUtils.DIFF_CALLBACK.areContentsTheSame(before, retitled));
        assertFalse(ContentUtils.DIFF_CALLBACK.areContentsTheSame(before, updated));
        // Marking the item as first of page 2 makes it differ again, so the row is redrawn with
        // that mark.
        retitled.setIsFirstOfPage(2);
        assertFalse(ContentUtils.DIFF_CALLBACK.areContentsTheSame(before, retitled));
        // rows without data: same kind, same row
        assertTrue(ContentUtils.DIFF_CALLBACK.areItemsTheSame(new KioskPromoItem(), new KioskPromoItem()));
        assertFalse(ContentUtils.DIFF_CALLBACK.areItemsTheSame(new KioskPromoItem(), new DigitekaHeaderItem()));
    }

    @Test
    public void sectionIsTheFirstSegmentAndKeywordTheLast() {
        // "/region/montclair" gives "region"; with a trailing slash and a query the keyword is
        // still "montclair", and null gives an empty section.
        assertEquals("region", ContentUtils.getSectionFromRelativeUrl("/region/montclair"));
        assertEquals("montclair", ContentUtils.getKeywordFromRelativeUrl("/region/montclair/?page=2"));
        assertEquals("", ContentUtils.getSectionFromRelativeUrl(null));
        // A "/contenu-de-marque/" URL marks brand content, while the "sport" section is neither
        // brand content, event nor expert statement.
        assertTrue(ContentUtils.isBrandContent(new Keyword("Partenaire", "/contenu-de-marque/velo", "rubrique")));
        assertFalse(ContentUtils.isBrandContentEventOrExpertStatement(ContentUtils.getSectionFromRelativeUrl("/sport/foot")));
    }
}
