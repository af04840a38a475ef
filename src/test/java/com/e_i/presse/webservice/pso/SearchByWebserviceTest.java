/*
 * Reads the "concert" category one event per page through SearchByWebservice. It checks the total,
 * the event on each page, the search parameters kept on the results and the ad targeting attached
 * to them.
 */
package com.e_i.presse.webservice.pso;

import static org.junit.Assert.assertEquals;

import com.e_i.presse.businessmodel.pso.PsoResults;
import com.e_i.presse.core.webservice.WebServiceListenerBase2;
import com.e_i.presse.webservice.BackendStandInTestBase;

import org.junit.Test;

public class SearchByWebserviceTest extends BackendStandInTestBase {

    /**
     * Builds one search for "concert" at the given page, with 1 as the next argument so each page
     * holds a single event. The other filters are passed as null, and the other number as -1.
     */
    private static PsoResults concerts(int page) {
        return call(new SearchByWebservice(false, "concert", null, null, null, null, null, -1, page, 1,
                new WebServiceListenerBase2<>())).getData();
    }

    @Test
    public void theEventsOfACategoryComePageByPageWithTheTargetingOfTheLists() {
        PsoResults first = concerts(1);
        PsoResults second = concerts(2);

        // getTotalSize counts both concerts although the page holds only one, so two pages are
        // needed to see both titles.
        assertEquals(2, first.getTotalSize());
        assertEquals(1, first.size());
        assertEquals("Jazz au port", first.get(0).getTitle());
        assertEquals("L'orchestre des Alpes joue Mozart", second.get(0).getTitle());
        // The search parameters that were sent are kept on the results, so the category key can be
        // read back from the second page.
        assertEquals("concert", second.getSearchParameters().getCategoryKey());
        // the ad unit of the leisure events replaces the one sent, and the lists are named
        assertEquals("/1234/presse/pour-sortir", first.getDfpTargeting().getAdUnit());
        assertEquals("eventlistcomponentv2", first.getDfpTargeting().getTargeting().get("cp"));
    }
}
