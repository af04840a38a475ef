/*
 * Response wrapper whose result for a subscription update is a String.
 */
package com.e_i.presse.webservice.notifications

import com.e_i.presse.core.webservice.JsonResponseBase

class SubscriptionUpdateResponse : JsonResponseBase<String>()
