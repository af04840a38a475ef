/*
 * Checks where AdSpacing places DFP and Taboola ads in a list, and how many items apart ads fall
 * in a live feed. One instance is built with no context and one from a screen set by Robolectric
 * qualifiers.
 */
package com.e_i.presse.helpers.dfpads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class AdSpacingTest {

    @Test
    public void adsFallOnTheFixedSlotsThenEveryFifteenItems() {
        AdSpacing spacing = new AdSpacing();

        // fixed slots
        assertTrue(spacing.mustInsertDfpAd(3));
        // 62 is a DFP slot and 4 is not.
        assertTrue(spacing.mustInsertDfpAd(62));
        assertFalse(spacing.mustInsertDfpAd(4));
        // Taboola slots differ from DFP ones: 5 takes one and 3 does not.
        assertTrue(spacing.mustInsertTaboolAd(5));
        assertFalse(spacing.mustInsertTaboolAd(3));
        // past the last slot: every 15 items from it
        assertTrue(spacing.mustInsertDfpAd(77));
        assertFalse(spacing.mustInsertDfpAd(70));
        // A Taboola ad falls on 79 but not on 77, which is a DFP position.
        assertTrue(spacing.mustInsertTaboolAd(79));
        assertFalse(spacing.mustInsertTaboolAd(77));
    }

    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void liveSpacingIsFourTimesTheRowsFittingOnTheLongSide() {
        // 800dp / 100dp rows = 8 rows, times 4
        assertEquals(32, new AdSpacing(RuntimeEnvironment.getApplication()).getAdSpacingInLive());
        // Without a context, the live spacing is 8.
        assertEquals(8, new AdSpacing().getAdSpacingInLive());
    }
}
