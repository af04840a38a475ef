package com.e_i.presse.webservice.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.e_i.presse.businessmodel.Town;
import com.e_i.presse.webservice.BackendStandInTestBase;
import com.ei.webservice.WebService;
import com.ei.webservice.exceptions.ConnectionException;
import com.ei.webservice.exceptions.WebServiceException;

import org.junit.Test;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import stubs.backend.BackendStandIn;

public class CitySearchWebserviceTest extends BackendStandInTestBase {

    private final AtomicReference<Object> answer = new AtomicReference<>();

    private final CitySearchWebservice.Listener listener = new CitySearchWebservice.Listener() {
        @Override
        public void townListParsed(List<Town> townList) {
            answer.set(townList);
        }

        @Override
        public void onError(WebServiceException e, WebService webService) {
            answer.set(e);
        }

        @Override
        public void onServiceStarted(WebService webService) {
        }

        @Override
        public void onServiceFinished(WebService webService) {
        }
    };

    @Test
    public void theTownsOfAPostalCodeReachTheListener() {
        new CitySearchWebservice("38100", listener).start();

        List<?> towns = (List<?>) await(answer::get);
        assertTrue(towns.size() > 0);
        assertEquals("t-38100-riv", ((Town) towns.get(0)).getKey());
    }

    @Test
    public void aStoppedServerReachesTheListenerAsAConnectionError() {
        BackendStandIn.stop();
        new CitySearchWebservice("38100", listener).start();

        assertTrue(await(answer::get) instanceof ConnectionException);
    }
}
