/*
 * Checks the in-app purchase calls. InAppPageInformationWebService gives the subscription page
 * with its title and products. HandlePurchaseWebservice, given the arguments "jeton" and
 * "presse.mensuel", ends as a ResourceError with code 410 and a French message.
 */
package com.e_i.presse.webservice.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.e_i.presse.businessmodel.purchase.InAppPageInformation;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.core.repository.ResourceError;
import com.e_i.presse.webservice.BackendStandInTestBase;

import org.junit.Test;

import java.util.List;

public class PurchaseWebservicesTest extends BackendStandInTestBase {

    @Test
    public void theOffersOfTheSubscriptionPageAreParsed() {
        List<? extends InAppPageInformation> pages = call(new InAppPageInformationWebService()).getData();

        assertEquals(1, pages.size());
        assertEquals("Abonnez-vous", pages.get(0).getTitle());
        assertEquals(2, pages.get(0).getProducts().size());
    }

    @Test
    public void anUnverifiedReceiptIsRefusedWithTheServiceMessage() {
        ResourceBase<PurchaseOrderDto> result = call(new HandlePurchaseWebservice("jeton", "presse.mensuel"));

        // The result is cast without an instanceof check, so a successful result fails with
        // ClassCastException instead of an assertion message.
        ResourceError<PurchaseOrderDto> error = (ResourceError<PurchaseOrderDto>) result;
        assertEquals(410, error.returnCode);
        // Only part of the message is matched, so the wording around it may change without
        // breaking the test.
        assertTrue(error.message.contains("n'a pas pu être vérifié"));
    }
}
