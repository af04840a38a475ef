/*
 * Decides where ads appear in content lists: fixed spacings for rich content and live feeds, and
 * position tests for Taboola and DFP ads. Each test accepts a fixed list of early positions, then
 * every multiple of a fixed step past the last listed one. The Context constructor derives the
 * live spacing from the screen's larger dimension and an item-size resource, while the no-argument
 * constructor uses the defaults.
 */
package com.e_i.presse.helpers.dfpads;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import androidx.annotation.NonNull;

import com.e_i.presse.R;

import java.util.Arrays;
import java.util.List;

public class AdSpacing {

    private static final int DEFAULT_RICH_CONTENT_SPACING = 4;
    private static final int DEFAULT_LIVE_SPACING = 8;

    private static final int DFP_SPACING = 15;
    private static final int TABOOLA_SPACING = 15;
    private static final List<Integer> TABOOLA_POSITIONS = Arrays.asList(5, 20, 37, 50, 64);
    private static final List<Integer> DFP_POSITIONS = Arrays.asList(3, 11, 18, 27, 35, 41, 48, 55, 62);

    private final int adSpacingInRichContent;
    private final int adSpacingInLive;

    private final int lastTaboolaPosition;
    private final int lastDfpPosition;

    public AdSpacing(@NonNull Context context) {

        final Resources resources = context.getResources();
        final Configuration configuration = resources.getConfiguration();

        // Takes the larger of width and height, so the result is the same in portrait and
        // landscape.
        int maxDeviceHeight = Math.max(configuration.screenHeightDp, configuration.screenWidthDp);

        adSpacingInRichContent = DEFAULT_RICH_CONTENT_SPACING;
        // Uses the rich-content default (4) as per-screen spacing, e.g. 850dp and an item size of
        // 200 give 4 * (850 / 200) = 4 * 4 = 16; a non-positive input falls back to 8.
        adSpacingInLive = calculateSpacing(maxDeviceHeight, resources.getInteger(R.integer.live_item_size), DEFAULT_RICH_CONTENT_SPACING, DEFAULT_LIVE_SPACING);

        // The lists must be non-empty and end with their largest value, because the repeating rule
        // starts after the last element.
        lastTaboolaPosition = TABOOLA_POSITIONS.get(TABOOLA_POSITIONS.size()-1);
        lastDfpPosition = DFP_POSITIONS.get(DFP_POSITIONS.size()-1);
    }

    public AdSpacing() {

        adSpacingInRichContent = DEFAULT_RICH_CONTENT_SPACING;
        adSpacingInLive = DEFAULT_LIVE_SPACING;

        lastTaboolaPosition = TABOOLA_POSITIONS.get(TABOOLA_POSITIONS.size()-1);
        lastDfpPosition = DFP_POSITIONS.get(DFP_POSITIONS.size()-1);
    }

    // Multiplies the number of items the screen can display by the given screen spacing.
    // Falls back to the default spacing when one of the inputs is not positive.
    private static int calculateSpacing(int deviceLargestDimension, int itemSize, int screenSpacing, int defaultSpacing) {
        return deviceLargestDimension > 0 && itemSize > 0 && screenSpacing > 0 ? screenSpacing * (deviceLargestDimension / itemSize) : defaultSpacing;
    }

    public int getAdSpacingInRichContent() {
        return adSpacingInRichContent;
    }

    public int getAdSpacingInLive() {
        return adSpacingInLive;
    }

    /**
     * For example 5 and 64 match the list, 65 does not, and 79, 94 and so on match as 64 plus
     * multiples of 15.
     */
    public boolean mustInsertTaboolAd(final int position) {
        return TABOOLA_POSITIONS.contains(position) ||
                (position > lastTaboolaPosition && (position - lastTaboolaPosition) % TABOOLA_SPACING == 0);
    }

    /**
     * For example 62 matches the list, 63 does not, and 77, 92 and so on match as 62 plus
     * multiples of 15.
     */
    public boolean mustInsertDfpAd(final int position) {
        return DFP_POSITIONS.contains(position) ||
                (position > lastDfpPosition && (position - lastDfpPosition) % DFP_SPACING == 0);
    }
}
