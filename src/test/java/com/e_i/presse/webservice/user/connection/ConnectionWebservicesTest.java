package com.e_i.presse.webservice.user.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.core.repository.ResourceError;
import com.e_i.presse.webservice.BackendStandInTestBase;
import com.e_i.presse.webservice.user.customerArea.UserDataDto;
import com.e_i.presse.webservice.user.customerArea.UserDataWebservice;
import com.e_i.presse.webservice.user.password.ResetPasswordWebservice;

import org.junit.Test;

public class ConnectionWebservicesTest extends BackendStandInTestBase {

    @Test
    public void aSignedInUserGetsTheProfileFormOfTheSession() {
        ConnectionDto connection = call(new ConnectionWebservice("claire.martin@example.fr", "Rivebourg38", false, true)).getData();
        assertFalse(connection.isAnonymous());
        assertEquals("cmartin", connection.getUser().getName());
        assertTrue(connection.getHasValidatedCgu());

        UserDataDto data = call(new UserDataWebservice()).getData();
        assertEquals("claire.martin@example.fr", data.getUser().getEmail());
        assertNotNull(data.getCgu());
    }

    @Test
    public void aWrongPasswordIsRefusedWithItsCode() {
        ResourceBase<ConnectionDto> result = call(new ConnectionWebservice("claire.martin@example.fr", "mauvais", false, true));

        assertEquals(521, ((ResourceError<ConnectionDto>) result).returnCode);
    }

    @Test
    public void aPasswordResetAnswersWithTheServiceMessage() {
        assertTrue(call(new ResetPasswordWebservice("claire.martin@example.fr")).getData().contains("claire.martin@example.fr"));
    }
}
