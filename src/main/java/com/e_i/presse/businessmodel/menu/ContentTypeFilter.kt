package com.e_i.presse.businessmodel.menu

/**
 * Content type kept by a "last contents" menu; ALL keeps every type.
 */
enum class ContentTypeFilter {
    ALL, ARTICLE, AUDIO, GALLERY, VIDEO
}
