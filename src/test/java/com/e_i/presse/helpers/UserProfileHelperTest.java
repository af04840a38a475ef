/*
 * Checks how the UserProfileHelper singleton classifies URLs against the customer-area home URL it
 * holds; because INSTANCE is shared, the test sets that URL itself before checking.
 */
package com.e_i.presse.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserProfileHelperTest {

    @Test
    public void customerAreaIsEveryPageUnderTheHomePagesFirstSegment() {
        UserProfileHelper helper = UserProfileHelper.INSTANCE;
        // With no home URL set, no path counts as part of the customer area.
        helper.setCustomerAreaHomeUrl(null);
        assertFalse(helper.isCustomerAreaUrl("/espace-client-app"));

        helper.setCustomerAreaHomeUrl("/espace-client-app");
        // normalizeUrl drops the scheme and host and keeps the path and query.
        assertEquals("/espace-client-app/factures?a=1", helper.normalizeUrl("https://www.example.fr/espace-client-app/factures?a=1"));
        assertTrue(helper.isCustomerAreaAppUrl("https://www.example.fr/espace-client-app/factures"));
        // A path matches only when it starts with the home page's first segment; the same segment
        // deeper in the path does not match.
        assertFalse(helper.isCustomerAreaUrl("/sport/espace-client-app"));
        // A trailing slash still counts as the home page, but a subpage does not.
        assertTrue(helper.isCustomerAreaHomeUrl("/espace-client-app/"));
        assertFalse(helper.isCustomerAreaHomeUrl("/espace-client-app/aide"));
    }
}
