/*
 * Checks CitySearchWebservice, which reports to a listener instead of returning a ResourceBase.
 * TownsListener stores the parsed town list in answer, and the test reads it back through await.
 * When BackendStandIn is stopped before start(), the test expects a ConnectionException to be read
 * back from answer instead.
 */
package com.e_i.presse.webservice.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.e_i.presse.businessmodel.Town;
import com.e_i.presse.webservice.BackendStandInTestBase;
import com.ei.webservice.exceptions.ConnectionException;

import org.junit.Test;

import java.util.List;

import stubs.backend.BackendStandIn;

public class CitySearchWebserviceTest extends BackendStandInTestBase {

    private class TownsListener extends AnswerListener implements CitySearchWebservice.Listener {
        @Override
        public void townListParsed(List<Town> townList) {
            answer.set(townList);
        }
    }

    @Test
    public void theTownsOfAPostalCodeReachTheListener() {
        new CitySearchWebservice("38100", new TownsListener()).start();

        // The answer comes back untyped, so the list is cast first and its elements are cast to
        // Town one at a time.
        List<?> towns = (List<?>) await(answer::get);
        assertTrue(towns.size() > 0);
        assertEquals("t-38100-riv", ((Town) towns.get(0)).getKey());
    }

    @Test
    public void aStoppedServerReachesTheListenerAsAConnectionError() {
        BackendStandIn.stop();
        new CitySearchWebservice("38100", new TownsListener()).start();

        assertTrue(await(answer::get) instanceof ConnectionException);
    }
}
