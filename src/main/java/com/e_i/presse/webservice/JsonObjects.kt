package com.e_i.presse.webservice

import com.e_i.presse.core.webservice.ParserUtils
import com.google.gson.JsonObject

/**
 * The string value of the key, null when the object, the key or its value is missing.
 */
internal fun JsonObject?.optString(key: String): String? =
    if (ParserUtils.checkPresenceAndNotNullValue(this, key)) this!!.get(key).asString else null
