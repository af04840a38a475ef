package com.e_i.presse.businessmodel.editorial

import java.io.Serializable

/**
 * A keyword represents a tag defining a theme and/or the content of a press release.
 */
class Keyword(
    // the name of the keyword
    val name: String,
    // the url relative to the keyword
    val relativeUrl: String,
    // the source of the keyword (ex: typology)
    val section: String): Serializable {
    /**
     * Fixed so serialized keywords stay readable; equality stays identity-based since equals is
     * not overridden.
     */
    companion object {
        const val serialVersionUID = -1109051062075254389L
    }
}
