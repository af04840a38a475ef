package com.e_i.presse.webservice.editorial.contentdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.e_i.presse.businessmodel.editorial.content.Article;
import com.e_i.presse.businessmodel.editorial.content.ContentBase;
import com.e_i.presse.businessmodel.editorial.content.RichLive;
import com.e_i.presse.businessmodel.editorial.content.Survey;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.core.repository.ResourceError;
import com.e_i.presse.webservice.BackendStandInTestBase;

import org.junit.Test;

public class ContentDetailWebserviceTest extends BackendStandInTestBase {

    @Test
    public void eachTypeOfContentGetsItsOwnDetail() {
        ContentBase article = call(new ContentDetailWebservice("/region/rivebourg/a1")).getData();
        assertTrue(article instanceof Article);
        assertTrue(((Article) article).getBody().startsWith("<p>"));
        assertEquals("/region/rivebourg", article.getMainKeyword().getRelativeUrl());
        assertFalse(article.getRelatedContents().isEmpty());

        Survey survey = (Survey) call(new ContentDetailWebservice("/actualite/s1")).getData();
        assertEquals(2, survey.getOptions().size());

        RichLive live = (RichLive) call(new ContentDetailWebservice("/elections/municipales/rl1")).getData();
        assertEquals("i2", live.getInstantList().get(1).getKey());
    }

    @Test
    public void anUnknownContentIsAServiceErrorWithItsMessage() {
        ResourceBase<ContentBase> result = call(new ContentDetailWebservice("/actualite/inconnu"));

        assertTrue(result instanceof ResourceError);
        assertEquals(404, ((ResourceError<ContentBase>) result).returnCode);
        assertEquals("Ce contenu n'existe pas ou n'est plus disponible.", ((ResourceError<ContentBase>) result).message);
    }
}
