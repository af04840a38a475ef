/*
 * Checks ElectionUtils.calculateTargetDelta, which takes the stored subscriptions and the ones
 * being changed and returns the channels of the changed ones that no other stored subscription
 * still uses. The three towns share department channels, so each case shows one way a channel is
 * kept or returned.
 */
package com.e_i.presse.utils;

import static org.junit.Assert.assertEquals;

import com.e_i.presse.businessmodel.ElectionSubscription;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ElectionUtilsTest {

    @Test
    public void deltaLeavesOutChannelsStillUsedByAnotherFollowedTown() {
        ElectionSubscription nancy = new ElectionSubscription("muni", "nancy", "Nancy", Arrays.asList("dept-54", "nancy"));
        ElectionSubscription metz = new ElectionSubscription("muni", "metz", "Metz", Arrays.asList("dept-57", "metz"));
        ElectionSubscription toul = new ElectionSubscription("muni", "toul", "Toul", Arrays.asList("dept-54", "toul"));
        List<ElectionSubscription> stored = Arrays.asList(nancy, metz);

        // following Toul: the department channel is already followed through Nancy
        assertEquals(Collections.singletonList("toul"), ElectionUtils.calculateTargetDelta(stored, Collections.singletonList(toul)));
        // leaving Nancy: every channel of Nancy goes, none is shared
        assertEquals(Arrays.asList("dept-54", "nancy"), ElectionUtils.calculateTargetDelta(stored, Collections.singletonList(nancy)));
        // nothing stored yet
        assertEquals(Arrays.asList("dept-54", "toul"), ElectionUtils.calculateTargetDelta(null, Collections.singletonList(toul)));
    }
}
