package com.e_i.presse.webservice.election;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.e_i.presse.businessmodel.ElectionTown;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.core.repository.ResourceError;
import com.e_i.presse.core.webservice.WebServiceListenerBase2;
import com.e_i.presse.webservice.BackendStandInTestBase;
import com.e_i.presse.webservice.notifications.SubscriptionUpdateWebservice;

import org.junit.Test;

import java.util.List;

public class ElectionWebservicesTest extends BackendStandInTestBase {

    @Test
    public void townsOfAnElectionAreSearchedByName() {
        List<? extends ElectionTown> towns = call(new ElectionTownSearchWebService("elections-2027", "riv", new WebServiceListenerBase2<>())).getData();

        assertEquals(1, towns.size());
        assertEquals("Rivebourg", towns.get(0).getName());
        assertEquals("elec-riv", towns.get(0).getSubTownList().get(0).getKey());

        assertTrue(call(new SubscriptionUpdateWebservice("[{\"target\":\"elections_38100_riv\",\"subscribed\":true}]")).isSuccess());
    }

    @Test
    public void anUnknownElectionIsAServiceError() {
        ResourceBase<?> result = call(new ElectionTownSearchWebService("inconnue", "riv", new WebServiceListenerBase2<>()));

        assertEquals(404, ((ResourceError<?>) result).returnCode);
    }
}
