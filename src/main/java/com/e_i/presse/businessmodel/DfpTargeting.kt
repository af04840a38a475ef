/*
 * Serializable pair of a string-to-string targeting map and an ad unit name; the map is typed as a
 * mutable HashMap.
 */
package com.e_i.presse.businessmodel

import java.io.Serializable
import java.util.HashMap

class DfpTargeting(
        val targeting: HashMap<String, String>,
        val adUnit: String
) : Serializable {
	companion object {
        private const val serialVersionUID = 1405962288353110520L
    }
}
