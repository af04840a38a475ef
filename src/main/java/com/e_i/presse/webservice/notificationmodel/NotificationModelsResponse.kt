/*
 * Response wrapper whose result is a list whose entries may be null.
 */
package com.e_i.presse.webservice.notificationmodel

import com.e_i.presse.businessmodel.NotificationModel
import com.e_i.presse.core.webservice.JsonResponseBase

class NotificationModelsResponse : JsonResponseBase<List<NotificationModel?>>()
