/*
 * Builds a content list tied to an entity and records on that entity whether the list has any
 * items.
 */
package com.e_i.presse.businessmodel.editorial.content

import com.e_i.presse.businessmodel.DfpTargeting
import com.e_i.presse.businessmodel.editorial.AnalyticsDimensions
import com.e_i.presse.businessmodel.editorial.PianoAnalyticProperties
import com.e_i.presse.businessmodel.editorial.content.blocautoredac.BlocAutoRedacContent

class ContentEntityList(
    items : List<ContentLight>,
    totalSize: Int,
    event : ContentLight?,
    analyticsDimensions: AnalyticsDimensions?,
    pianoAnalyticProperties: PianoAnalyticProperties?,
    targeting: DfpTargeting?,
    blocsAutoRedac: List<BlocAutoRedacContent>?,
    val entityInformations: EntityInfos
) : ContentLightList(null, items, null, totalSize, event, analyticsDimensions, pianoAnalyticProperties, targeting, blocsAutoRedac, null) {
    init {
        // Writes into the EntityInfos object passed in, so the caller's instance changes as well.
        // An empty items list sets hasContents to false.
        entityInformations.hasContents = items.isNotEmpty()
    }
}
