package com.e_i.presse.webservice.notifications

import com.e_i.presse.webservice.JsonWebserviceBase
import com.ei.webservice.WebService

/**
 * Web-service subscribing or unsubscribing the device to notification targets, given as a JSON
 * array [{"target", "subscribed"}].
 */
class SubscriptionUpdateWebservice(subscriptions: String) :
    JsonWebserviceBase<String, SubscriptionUpdateResponse, SubscriptionUpdateParser>("gprf/subscriptions") {
    init {
        addParameter("subscriptions", subscriptions)
    }

    override fun getHttpMethod(): WebService.HTTP_METHOD = WebService.HTTP_METHOD.POST

    override fun getParser(): SubscriptionUpdateParser = SubscriptionUpdateParser()
}
