/*
 * Exercises the content list webservices against BackendStandIn. ContentsByKeywordWebservice is
 * called for two consecutive pages of the "/sport" keyword, and ContentsByEntityWebservice is
 * called for an entity that does not exist. Each request goes through call from
 * BackendStandInTestBase, which returns a ResourceBase whose success or error kind is then
 * asserted.
 */
package com.e_i.presse.webservice.editorial.contentlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.businessmodel.editorial.content.ContentType;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.core.repository.ResourceError;
import com.e_i.presse.webservice.BackendStandInTestBase;

import org.junit.Test;

public class ContentListWebservicesTest extends BackendStandInTestBase {

    @Test
    public void contentsOfAKeywordAreParsedIntoSummariesPageByPage() {
        // The last two arguments give page 1 with two items per page. The second request below
        // keeps the same size and asks for page 2.
        ResourceBase<ContentsDto> first = call(new ContentsByKeywordWebservice("/sport", false, false, 1, 2));

        assertTrue(first.isSuccess());
        ContentsDto dto = first.getData();
        assertEquals(2, dto.getContents().size());
        // getNumberOfItems counts the whole list, not the page. It must exceed the two items
        // returned here for the list to have a second page.
        assertTrue(dto.getNumberOfItems() > 2);
        for (ContentLight content : dto.getContents()) {
            assertNotNull(content.getDate());
            assertFalse(content.getType() == ContentType.UNKNOWN);
            // Each summary must carry the requested keyword among its keywords, matched on the
            // exact relative URL "/sport".
            assertTrue(content.getKeywords().stream().anyMatch(k -> k.getRelativeUrl().equals("/sport")));
        }
        assertNotNull(dto.getDfp().getAdUnit());

        ContentsDto second = call(new ContentsByKeywordWebservice("/sport", false, false, 2, 2)).getData();
        // contains relies on ContentLight equality, so the first item of page one must not appear
        // again on page two.
        assertFalse(second.getContents().contains(dto.getContents().get(0)));
    }

    @Test
    public void anUnknownEntityIsAServiceError() {
        ResourceBase<ContentsByEntityDto> result = call(new ContentsByEntityWebservice("inconnu", false, 1, 10, new ContentsByEntityWebServiceListener2()));

        assertTrue(result instanceof ResourceError);
        assertEquals(404, ((ResourceError<ContentsByEntityDto>) result).returnCode);
    }
}
