/*
 * Parses a response string into T with Gson, using the class from getWSResponseClass, and hands
 * the result to setWebServiceResponse. The Gson comes from createGson, which runs on the first
 * read of gson; later reads reuse that same instance, so overriding createGson changes the Gson
 * used for parsing.
 */
package com.e_i.presse.core.webservice

import com.ei.webservice.WebServiceResponseInterface
import com.ei.webservice.json.JSONParser
import com.google.gson.Gson

abstract class JsonParserBase<T : WebServiceResponseInterface> : JSONParser<T>() {
    private var _gson: Gson? = null
    open fun createGson(): Gson {
        return Gson()
    }

    val gson: Gson
        get() {
            if (_gson == null) {
                _gson = createGson()
            }
            return _gson!!
        }

    override fun parseWebServiceResponse(response: String) {
        setWebServiceResponse(
            gson.fromJson<T>(
                response,
                getWSResponseClass()
            )
        )
    }
}
