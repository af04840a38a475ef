/*
 * Names SubscriptionUpdateResponse as the class the base parser reads, with no custom Gson.
 */
package com.e_i.presse.webservice.notifications

import com.e_i.presse.core.webservice.JsonParserBase

class SubscriptionUpdateParser : JsonParserBase<SubscriptionUpdateResponse>() {
    override fun getWSResponseClass(): Class<SubscriptionUpdateResponse> = SubscriptionUpdateResponse::class.java
}
