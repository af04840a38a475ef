package com.e_i.presse.repository.content

import com.e_i.presse.businessmodel.DfpTargeting
import com.e_i.presse.businessmodel.editorial.AnalyticsDimensions
import com.e_i.presse.businessmodel.editorial.PianoAnalyticProperties
import com.e_i.presse.businessmodel.editorial.content.ContentLight

/**
 * The first page of contents of a keyword, as the repository hands it to the views.
 */
class ContentListDto(@JvmField val title: String?,
                     @JvmField val contents: List<ContentLight>?,
                     @JvmField val dimensions: AnalyticsDimensions?,
                     @JvmField val pianoAnalyticProperties: PianoAnalyticProperties?,
                     @JvmField val numberOfItems: Int,
                     @JvmField val event: ContentLight?,
                     @JvmField val dfp: DfpTargeting?)
