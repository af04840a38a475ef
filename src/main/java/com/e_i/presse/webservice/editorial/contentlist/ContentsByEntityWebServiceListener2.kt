package com.e_i.presse.webservice.editorial.contentlist

import com.e_i.presse.core.webservice.WebServiceListenerBase2

/**
 * Listener of the contents by entity web service: callers override resultParsed to build their
 * list from the DTO.
 */
open class ContentsByEntityWebServiceListener2 : WebServiceListenerBase2<ContentsByEntityDto>()
