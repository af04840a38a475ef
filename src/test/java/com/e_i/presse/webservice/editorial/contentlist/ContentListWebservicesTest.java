package com.e_i.presse.webservice.editorial.contentlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.businessmodel.editorial.content.ContentType;
import com.e_i.presse.businessmodel.editorial.content.EntityInfos;
import com.e_i.presse.businessmodel.editorial.content.Gender;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.core.repository.ResourceError;
import com.e_i.presse.webservice.BackendStandInTestBase;

import org.junit.Test;

public class ContentListWebservicesTest extends BackendStandInTestBase {

    @Test
    public void contentsOfAKeywordAreParsedIntoSummariesPageByPage() {
        ResourceBase<ContentsDto> first = call(new ContentsByKeywordWebservice("/sport", false, false, 1, 2));

        assertTrue(first.isSuccess());
        ContentsDto dto = first.getData();
        assertEquals(2, dto.getContents().size());
        assertTrue(dto.getNumberOfItems() > 2);
        for (ContentLight content : dto.getContents()) {
            assertNotNull(content.getDate());
            assertFalse(content.getType() == ContentType.UNKNOWN);
            assertTrue(content.getKeywords().stream().anyMatch(k -> k.getRelativeUrl().equals("/sport")));
        }
        assertNotNull(dto.getDfp().getAdUnit());

        ContentsDto second = call(new ContentsByKeywordWebservice("/sport", false, false, 2, 2)).getData();
        assertFalse(second.getContents().contains(dto.getContents().get(0)));
    }

    @Test
    public void contentsByBlockKeepOnlyTheBlocksWithAKeyword() {
        ResourceBase<ContentsByBlockDto> result = call(new ContentsByBlockWebservice("/sport,3,true,true;/culture,2,false,true", false, false, "", false));

        assertTrue(result.isSuccess());
        assertEquals(2, result.getData().getBlocks().size());
        assertEquals(3, result.getData().getBlocks().get(0).getContents().size());
    }

    @Test
    public void contentsOfAnEntityComeWithItsInfos() {
        ResourceBase<ContentsByEntityDto> result = call(new ContentsByEntityWebservice("e1", false, 1, 10, new ContentsByEntityWebServiceListener2()));

        assertTrue(result.isSuccess());
        EntityInfos infos = result.getData().getEntityInfos();
        assertEquals("Samir Benali", infos.getName());
        assertEquals(Gender.MALE, infos.getGender());
        assertNotNull(infos.getBirthday());
        assertTrue(infos.hasData());
        assertFalse(result.getData().getItems().isEmpty());
    }

    @Test
    public void anUnknownEntityIsAServiceError() {
        ResourceBase<ContentsByEntityDto> result = call(new ContentsByEntityWebservice("inconnu", false, 1, 10, new ContentsByEntityWebServiceListener2()));

        assertTrue(result instanceof ResourceError);
        assertEquals(404, ((ResourceError<ContentsByEntityDto>) result).returnCode);
    }
}
