package com.e_i.presse.webservice.editorial.contentlist

import com.e_i.presse.businessmodel.DfpTargeting
import com.e_i.presse.businessmodel.editorial.AnalyticsDimensions
import com.e_i.presse.businessmodel.editorial.PianoAnalyticProperties
import com.e_i.presse.businessmodel.editorial.content.ContentLight
import com.e_i.presse.businessmodel.editorial.content.blocautoredac.BlocAutoRedacContent
import com.e_i.presse.businessmodel.editorial.layout.KeywordBlock
import com.google.gson.annotations.SerializedName

/**
 * DTO for the contents by blocks web service: one keyword block per block asked.
 */
class ContentsByBlockDto {
    /** The keyword blocks, null entries removed once parsed. */
    @SerializedName("blocks")
    var blocks: List<KeywordBlock?>? = null

    @SerializedName("event")
    var event: ContentLight? = null

    @SerializedName("dimensions")
    var dimensions: AnalyticsDimensions? = null

    @SerializedName("pianoProperties")
    var pianoAnalyticProperties: PianoAnalyticProperties? = null

    @SerializedName("dfp")
    var dfp: DfpTargeting? = null

    @SerializedName("blocsAutoRedac")
    var blocsAutoRedac: List<BlocAutoRedacContent>? = null
}
