/*
 * Response wrapper whose payload is one String, the new view count as text.
 */
package com.e_i.presse.webservice.editorial.gsoc

import com.e_i.presse.core.webservice.JsonResponseBase

class IncrementViewCountResponse : JsonResponseBase<String>()
