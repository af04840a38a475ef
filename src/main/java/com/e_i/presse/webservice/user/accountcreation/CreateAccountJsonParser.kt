/*
 * Parser for account creation: names CreateAccountResponse as its response class and builds a Gson
 * that reads each CreateAccountDto through CreateAccountDtoDeserializer.
 */
package com.e_i.presse.webservice.user.accountcreation

import com.e_i.presse.core.webservice.JsonParserBase
import com.google.gson.Gson
import com.google.gson.GsonBuilder

class CreateAccountJsonParser : JsonParserBase<CreateAccountResponse>() {
    override fun getWSResponseClass(): Class<CreateAccountResponse> = CreateAccountResponse::class.java

    override fun createGson(): Gson =
        GsonBuilder()
            .registerTypeAdapter(CreateAccountDto::class.java, CreateAccountDtoDeserializer())
            .create()
}
