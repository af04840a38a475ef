package com.e_i.presse.webservice.editorial.contentlist

import com.e_i.presse.businessmodel.DfpTargeting
import com.e_i.presse.businessmodel.editorial.AnalyticsDimensions
import com.e_i.presse.businessmodel.editorial.ListLink
import com.e_i.presse.businessmodel.editorial.PianoAnalyticProperties
import com.e_i.presse.businessmodel.editorial.content.ContentLight
import com.e_i.presse.businessmodel.editorial.content.EntityInfos
import com.e_i.presse.businessmodel.editorial.content.blocautoredac.BlocAutoRedacContent
import com.google.gson.annotations.SerializedName

import java.util.ArrayList

/**
 * DTO for contents list web service.
 */
class ContentsDto {

    /** The contents list.  */
    @SerializedName("items")
    var contents: List<ContentLight>? = null

    /** The number of items.  */
    @SerializedName("nbItems")
    var numberOfItems: Int = 0

    /** The list title.  */
    @SerializedName("title")
    var title: String? = null

    /** The analytics dimensions values.  */
    @SerializedName("dimensions")
    var dimensions: AnalyticsDimensions? = null

    /** The DFP targeting parameters.  */
    @SerializedName("dfp")
    var dfp: DfpTargeting? = null

    /** The piano analytic properties.  */
    @SerializedName("pianoProperties")
    var pianoAnalyticProperties: PianoAnalyticProperties? = null

    /** The editorial event key.  */
    @SerializedName("skinId")
    var editorialEventKey: String? = null

    /** The event.  */
    @SerializedName("event")
    var event: ContentLight? = null

    /**
     * Liste des [BlocAutoRedacContent]
     */
    @SerializedName("blocsAutoRedac")
    var blocsAutoRedac: List<BlocAutoRedacContent> = ArrayList()

    /**
     * Null when the response has no "entityInfos" field.
     */
    @SerializedName("entityInfos")
    var entityInfos: EntityInfos? = null

    /**
     * Starts as an empty list, but Gson sets an explicit "links": null from the response, so
     * readers must still handle null.
     */
    @SerializedName("links")
    var listLinks: List<ListLink>? = ArrayList()
}
