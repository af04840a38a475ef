package com.e_i.presse.businessmodel.location

import com.e_i.presse.businessmodel.editorial.Keyword

/**
 * A town of the "our towns" menu, in its area, with the keywords of its news (one keyword opens
 * its list, several offer a choice).
 */
class City(@JvmField val name: String, @JvmField val area: Area, @JvmField val keywordList: List<Keyword>) {

    /**
     * Cities are the same when name, area and keywords match.
     */
    override fun equals(other: Any?): Boolean =
            other is City && name == other.name && area.name == other.area.name && keywordList == other.keywordList

    override fun hashCode(): Int = name.hashCode()

    class Area(@JvmField val name: String)
}
