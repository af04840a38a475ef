/*
 * Checks that asking ContentDetailWebservice for a content path BackendStandIn does not know gives
 * a ResourceError instead of content. The request runs through call from BackendStandInTestBase,
 * and the test reads the error's returnCode and message fields directly.
 */
package com.e_i.presse.webservice.editorial.contentdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.e_i.presse.businessmodel.editorial.content.ContentBase;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.core.repository.ResourceError;
import com.e_i.presse.webservice.BackendStandInTestBase;

import org.junit.Test;

public class ContentDetailWebserviceTest extends BackendStandInTestBase {

    @Test
    public void anUnknownContentIsAServiceErrorWithItsMessage() {
        ResourceBase<ContentBase> result = call(new ContentDetailWebservice("/actualite/inconnu"));

        assertTrue(result instanceof ResourceError);
        // The casts are only reached once the instanceof check above has passed. 404 is the code
        // expected for an unknown path, and the message is compared as the exact French text.
        assertEquals(404, ((ResourceError<ContentBase>) result).returnCode);
        assertEquals("Ce contenu n'existe pas ou n'est plus disponible.", ((ResourceError<ContentBase>) result).message);
    }
}
