/*
 * Checks the leisure event detail and category parsing. DetailWebservice, given an event path,
 * yields a PsoDetail with the event, its category and location filters, and ad targeting. An
 * unknown path yields a 404 ResourceError. CategoryWebservice lists the categories, and
 * CategoryParser is also driven directly with a JSON string to see which entries it keeps.
 */
package com.e_i.presse.webservice.pso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.e_i.presse.businessmodel.pso.PsoDetail;
import com.e_i.presse.businessmodel.pso.object.Category;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.core.repository.ResourceError;
import com.e_i.presse.core.webservice.WebServiceListenerBase2;
import com.e_i.presse.webservice.BackendStandInTestBase;

import org.junit.Test;

import java.util.List;

public class DetailWebserviceTest extends BackendStandInTestBase {

    @Test
    public void theDetailOfAnEventComesWithItsFilters() {
        PsoDetail detail = call(new DetailWebservice("/pour-sortir/concert/rivebourg/jazz-au-port", new WebServiceListenerBase2<>())).getData();

        assertEquals("Jazz au port", detail.getEvent().getTitle());
        // The full URL ends with the relative path that was requested, so only a prefix is added
        // in front of it.
        assertTrue(detail.getEvent().getFullUrl().endsWith("/pour-sortir/concert/rivebourg/jazz-au-port"));
        // The dates arrive with a ready-made label, which is compared as text.
        assertEquals("Le 24/01/2027", detail.getEvent().getDates().getLabel());
        assertFalse(detail.getCategoryFilters().isEmpty());
        // The first location filter is the event path without its last segment, one level above
        // the event.
        assertEquals("/pour-sortir/concert/rivebourg", detail.getLocationFilters().get(0).getUrl());
        assertNotNull(detail.getDfpTargeting());

        List<? extends Category> categories = call(new CategoryWebservice(new WebServiceListenerBase2<>())).getData();
        assertEquals("concert", categories.get(0).getId());

        // a category without its label is left out
        CategoryParser parser = new CategoryParser();
        // Of the two entries in the result array, only "concert" has both a key and a label, so
        // the parsed result holds a single category.
        parser.parseWebServiceResponse("{\"code\": 0, \"result\": [{\"key\": \"concert\", \"label\": \"Concerts\"}, {\"key\": \"expo\"}]}");
        assertEquals(1, parser.getWebServiceResponse().getResult().size());
    }

    @Test
    public void anUnknownEventIsAServiceError() {
        ResourceBase<PsoDetail> result = call(new DetailWebservice("/pour-sortir/inconnu", new WebServiceListenerBase2<>()));

        assertEquals(404, ((ResourceError<PsoDetail>) result).returnCode);
    }
}
