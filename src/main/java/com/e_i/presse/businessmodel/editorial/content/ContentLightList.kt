package com.e_i.presse.businessmodel.editorial.content

import com.e_i.presse.businessmodel.DfpTargeting
import com.e_i.presse.businessmodel.editorial.AnalyticsDimensions
import com.e_i.presse.businessmodel.editorial.ListLink
import com.e_i.presse.businessmodel.editorial.PianoAnalyticProperties
import com.e_i.presse.businessmodel.editorial.content.blocautoredac.BlocAutoRedacContent
import com.e_i.presse.core.datasource.ListWithTotalSize

/**
 * A page of contents with what the list reply carries beside them: title, editorial event key,
 * event, analytics values, ad targeting, newsroom boxes and links. totalSize is the number of
 * contents of the whole list.
 */
open class ContentLightList(val title: String?,
                            items: List<ContentLight>,
                            val editorialEventKey: String?,
                            totalSize: Int,
                            val event: ContentLight?,
                            val analyticsDimensions: AnalyticsDimensions?,
                            val pianoAnalyticProperties: PianoAnalyticProperties?,
                            val targeting: DfpTargeting?,
                            val blocsAutoRedac: List<BlocAutoRedacContent>?,
                            val links: List<ListLink>?)
    : ListWithTotalSize<ContentLight>(items, totalSize) {

    companion object {
        private const val serialVersionUID: Long = -1459617357367225373L
    }
}
