package com.e_i.presse.helpers

/**
 * What a link leads to once analysed: the screen type, the data that screen opens with (content,
 * list, URL...) and the tracking properties carried by the link's query.
 */
class DeepLinkResult<T>(val type: DeepLinkType, val content: T?, val trackingProperties: HashMap<String, String>?)

/** The screens a link can lead to; NONE for a link of the app that leads nowhere. */
enum class DeepLinkType {
    NONE,
    EXTERNAL,
    DIVERTO,
    KIOSK,
    ELECTION,
    CONTENT,
    LIST,
    ENTITY,
    PSO_SEARCH,
    PSO_DETAIL,
    CUSTOMER_AREA_HOME,
    CUSTOMER_AREA,
    PORTAL
}
