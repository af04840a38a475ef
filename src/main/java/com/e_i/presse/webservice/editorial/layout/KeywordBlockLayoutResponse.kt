/*
 * Response wrapper whose payload is the list of keyword block layouts returned by the service.
 */
package com.e_i.presse.webservice.editorial.layout

import com.e_i.presse.businessmodel.editorial.layout.KeywordBlockLayout
import com.e_i.presse.core.webservice.JsonResponseBase

class KeywordBlockLayoutResponse : JsonResponseBase<List<KeywordBlockLayout>>()
