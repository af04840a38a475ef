package com.e_i.presse.businessmodel.editorial

/**
 * A link to the list
 */
class ListLink(
    /**
     * The title of the link.
     */
    val title: String,
    /**
     * Url of the list.
     */
    val url: String,
    /**
     * Optional event
     */
    val eventKey: String?,
)
