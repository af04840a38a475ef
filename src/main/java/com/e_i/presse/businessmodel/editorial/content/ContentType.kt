package com.e_i.presse.businessmodel.editorial.content

/**
 * Type of a content of a list: one per detail screen, EXTERNAL for a link leaving the app, UNKNOWN
 * for any other value.
 */
enum class ContentType {
    ARTICLE, AUDIO, GALLERY, LIVE, RICH_CONTENT, RICH_LIVE, SURVEY, VIDEO, EXTERNAL, UNKNOWN
}
