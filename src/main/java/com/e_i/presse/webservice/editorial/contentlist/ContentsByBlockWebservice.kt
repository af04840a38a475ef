/*
 * Configures a JSON request to "grdc/listbyblocks". The init block turns the constructor arguments
 * into request parameters, and getParser supplies the parser for the response. The anonymous
 * listener drops null entries from the parsed blocks before handing the result to the base
 * listener.
 */
package com.e_i.presse.webservice.editorial.contentlist

import com.e_i.presse.ApplicationData
import com.e_i.presse.core.webservice.WebServiceListenerBase2
import com.e_i.presse.webservice.JsonWebserviceBase

/** Web-service allowing to get contents according to the passed-in blocks.  */
class ContentsByBlockWebservice
    (blockString: String, withEvent: Boolean, includeEvent: Boolean, homePageKey: String, withBlocsAutoRedac: Boolean) :
    JsonWebserviceBase<ContentsByBlockDto, ContentsByBlockResponse, ContentsByBlockJsonParser>(
        "grdc/listbyblocks",
        object: WebServiceListenerBase2<ContentsByBlockDto>() {
            override fun resultParsed( data: ContentsByBlockDto) {
                data?.apply {
                    // filterNotNull builds a new list without null entries, and a null blocks list
                    // stays null.
                    blocks = blocks?.filterNotNull()
                }
                super.resultParsed(data)
            }
        }) {

    override fun getParser(): ContentsByBlockJsonParser {
        // A new parser instance is returned on every call.
        return ContentsByBlockJsonParser()
    }

    init {
        addParameter("blocks", blockString)
        addParameter("withEvent", withEvent)
        addParameter("includeEvent", includeEvent)
        addParameter("homepageKey", homePageKey)
        // Sent true only when both values are true. Example: caller passes true but
        // shouldGenericModuleBeDisplayed() returns false, so false is sent.
        addParameter("withBlocsAutoRedac", withBlocsAutoRedac && ApplicationData.shouldGenericModuleBeDisplayed())
    }

}
