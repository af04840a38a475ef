/*
 * Parser naming SendUserDataResponse as its response class, with no Gson setup of its own.
 */
package com.e_i.presse.webservice.user.accountcreation

import com.e_i.presse.core.webservice.JsonParserBase

class SendUserDataParser : JsonParserBase<SendUserDataResponse>() {
    override fun getWSResponseClass(): Class<SendUserDataResponse> = SendUserDataResponse::class.java
}
