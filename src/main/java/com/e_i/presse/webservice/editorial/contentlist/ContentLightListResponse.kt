/*
 * Response wrapper whose payload is the mutable list of content summaries that
 * ContentLightListParser reads.
 */
package com.e_i.presse.webservice.editorial.contentlist

import com.e_i.presse.businessmodel.editorial.content.ContentLight
import com.e_i.presse.core.webservice.JsonResponseBase

class ContentLightListResponse : JsonResponseBase<MutableList<ContentLight>>()
