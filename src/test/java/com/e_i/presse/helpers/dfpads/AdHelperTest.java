/*
 * Checks the static ad-targeting and sizing rules of AdHelper under Robolectric with
 * TestEiApplication. targeting builds a DfpTargeting from alternating keys and values on one fixed
 * ad unit, which the portal targeting must carry through unchanged.
 */
package com.e_i.presse.helpers.dfpads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.e_i.presse.businessmodel.DfpTargeting;
import com.ei.TestEiApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestEiApplication.class)
public class AdHelperTest {

    /**
     * The arguments must come in key and value pairs; an odd count throws
     * ArrayIndexOutOfBoundsException on the last key.
     */
    private static DfpTargeting targeting(String... keysAndValues) {
        HashMap<String, String> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return new DfpTargeting(map, "/1234/presse/portail");
    }

    @Test
    public void aPortalAdNeedsAPositionAndTheFirstPositionTakesTheBannerSizes() {
        // Without a p key no portal ad is built, and null is returned.
        assertNull(AdHelper.getAdTargetingForPortal(targeting("rubrique", "sport"), "/sport"));

        // Position p1 gets sizes whose first height is 50, while p2 starts at 250. The given keys
        // are copied into the custom targeting, and a vm entry is added.
        AdTargeting first = AdHelper.getAdTargetingForPortal(targeting("p", "p1", "rubrique", "sport"), "/sport");
        AdTargeting other = AdHelper.getAdTargetingForPortal(targeting("p", "p2"), "/sport");

        assertEquals("/1234/presse/portail", first.getAdUnit());
        assertEquals(50, first.getAdSizes()[0].getHeight());
        assertEquals(250, other.getAdSizes()[0].getHeight());
        assertEquals("sport", first.getCustomTargeting().getString("rubrique"));
        assertEquals("ma", first.getCustomTargeting().getString("vm"));
    }

    @Test
    public void theSixthAdAndTheNextOnesAreRankedSixAtLeast() {
        // The r value is at least 6: a rank of 3 gives 6, and 9 stays 9.
        assertEquals("6", AdHelper.getTargetingForSixthAdOfList("/sport", 3, null).getCustomTargeting().getString("r"));
        assertEquals("9", AdHelper.getTargetingForSixthAdOfList("/sport", 9, null).getCustomTargeting().getString("r"));
    }

    @Test
    public void aSlotTakesTheNearestAdSizeButNeverShrinks() {
        // 230 goes up to 250 instead of shrinking, 260 and 700 come back unchanged, and a width of
        // 330 goes up to 336.
        assertEquals(250, AdHelper.getClosestHeight(230, false));
        assertEquals(260, AdHelper.getClosestHeight(260, false));
        assertEquals(700, AdHelper.getClosestHeight(700, false));
        assertEquals(336, AdHelper.getClosestWidth(330, false));
    }
}
