/*
 * Pairs a KeywordBlockLayout with the contents and links loaded for it, and the layout stays
 * reachable through BlockBase's blockLayout.
 */
package com.e_i.presse.businessmodel.editorial.layout

import com.e_i.presse.businessmodel.editorial.ListLink
import com.e_i.presse.businessmodel.editorial.content.ContentLight

class KeywordBlock(blockLayout : KeywordBlockLayout,
                   val contents: List<ContentLight>,
                   val links: List<ListLink>): BlockBase<KeywordBlockLayout>(blockLayout) {

    companion object {
        const val serialVersionUID = 7069082593499610615L
    }

}
