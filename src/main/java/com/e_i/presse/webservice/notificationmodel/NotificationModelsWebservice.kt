package com.e_i.presse.webservice.notificationmodel

import com.e_i.presse.businessmodel.NotificationModel
import com.e_i.presse.webservice.JsonWebserviceBase

/** Web-service getting the notification themes the user can subscribe to; invalid ones come back as null. */
class NotificationModelsWebservice :
    JsonWebserviceBase<List<NotificationModel?>, NotificationModelsResponse, NotificationModelsParser>("gprf/notificationmodels") {
    override fun getParser(): NotificationModelsParser = NotificationModelsParser()
}
