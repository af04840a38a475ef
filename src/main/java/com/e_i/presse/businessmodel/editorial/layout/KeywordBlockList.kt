/*
 * Carries a page of KeywordBlock items with a total size. It also holds an optional event content,
 * analytics dimensions, Piano properties, ad targeting and a list of BlocAutoRedacContent.
 */
package com.e_i.presse.businessmodel.editorial.layout

import com.e_i.presse.businessmodel.DfpTargeting
import com.e_i.presse.businessmodel.editorial.AnalyticsDimensions
import com.e_i.presse.businessmodel.editorial.PianoAnalyticProperties
import com.e_i.presse.businessmodel.editorial.content.ContentLight
import com.e_i.presse.businessmodel.editorial.content.blocautoredac.BlocAutoRedacContent
import com.e_i.presse.core.datasource.ListWithTotalSize

/**
 * The items and totalSize go straight to ListWithTotalSize, and every extra field is nullable, so
 * readers must handle metadata that is absent.
 */
class KeywordBlockList(items : List<KeywordBlock>,
                        totalSize : Int,
                       val event : ContentLight?,
                       val analyticsDimensions: AnalyticsDimensions?,
                       val pianoAnalyticProperties: PianoAnalyticProperties?,
                       val targeting : DfpTargeting?,
                       val blocsAutoRedac : List<BlocAutoRedacContent>?)
    : ListWithTotalSize<KeywordBlock>(items, totalSize) {
}
