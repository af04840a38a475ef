package com.e_i.presse.businessmodel.editorial.content.richcontent

import java.io.Serializable

/**
 * A native component of a rich content or of a rich live instant; the page links to it by its
 * index.
 */
abstract class BaseComponent : Serializable {

    companion object {
        const val serialVersionUID = -2904751806134911744L
    }
}
