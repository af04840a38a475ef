/*
 * Parses the notification themes, reading each NotificationModel with a dedicated deserializer.
 */
package com.e_i.presse.webservice.notificationmodel

import com.e_i.presse.core.webservice.JsonParserBase
import com.e_i.presse.businessmodel.NotificationModel
import com.google.gson.Gson
import com.google.gson.GsonBuilder

class NotificationModelsParser : JsonParserBase<NotificationModelsResponse>() {
    override fun getWSResponseClass(): Class<NotificationModelsResponse> = NotificationModelsResponse::class.java

    /**
     * Each element of the result list is read by NotificationModelDeserializer through this Gson.
     */
    override fun createGson(): Gson =
        GsonBuilder().registerTypeAdapter(NotificationModel::class.java, NotificationModelDeserializer()).create()
}
