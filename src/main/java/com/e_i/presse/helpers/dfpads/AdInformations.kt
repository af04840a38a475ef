/*
 * Bundles ad sizes, ad unit, content URL, div id, position and string targeting pairs into one
 * mutable holder with a readable text form.
 */
package com.e_i.presse.helpers.dfpads

import com.google.android.gms.ads.AdSize

import java.util.HashMap

/**
 * All properties are var, and targeting keeps the caller's map reference, so later changes to that
 * map show up here.
 */
class AdInformations(var adSizes: List<AdSize>, var adUnit: String, var contentUrl: String, var divId: String, var position: String, var targeting: HashMap<String, String>) {

    /**
     * Joins all six fields into one bracketed line, using the list's and map's own toString.
     */
    override fun toString(): String {
        return "[adSizes: $adSizes, " +
                "adUnit : $adUnit, " +
                "contentUrl: $contentUrl, " +
                "divId: $divId, " +
                "position: $position,  " +
                "targeting: $targeting]"
    }
}
