package com.e_i.presse.helpers.dfpads;

import java.util.HashMap;

/**
 * Helper used to manage the current application ads generation.
 */
class AdUnitHelper {

    public AdUnitHelper() {
    }

    /**
     * Created on first access and then shared by every caller.
     */
    private static HashMap<String, String> adUnits;

    public static HashMap<String, String> getAdUnitMap() {

        if (adUnits == null) {
            adUnits = new HashMap<>();
        }

        return adUnits;
    }
}
