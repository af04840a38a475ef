/*
 * Response of the content detail call, carrying one ContentBase as its data.
 */
package com.e_i.presse.webservice.editorial.contentdetail

import com.e_i.presse.businessmodel.editorial.content.ContentBase
import com.e_i.presse.core.webservice.JsonResponseBase

class ContentDetailResponse : JsonResponseBase<ContentBase>()
