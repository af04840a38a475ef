/*
 * Checks that ElectionTownSearchWebService, given an election id that BackendStandIn does not know
 * and the search text "riv", ends as a ResourceError with code 404. A plain
 * WebServiceListenerBase2 fills the listener parameter of the constructor.
 */
package com.e_i.presse.webservice.election;

import static org.junit.Assert.assertEquals;

import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.core.repository.ResourceError;
import com.e_i.presse.core.webservice.WebServiceListenerBase2;
import com.e_i.presse.webservice.BackendStandInTestBase;

import org.junit.Test;

public class ElectionWebservicesTest extends BackendStandInTestBase {

    @Test
    public void anUnknownElectionIsAServiceError() {
        ResourceBase<?> result = call(new ElectionTownSearchWebService("inconnue", "riv", new WebServiceListenerBase2<>()));

        assertEquals(404, ((ResourceError<?>) result).returnCode);
    }
}
