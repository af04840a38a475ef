/*
 * Response wrapper for the paged content lists, carrying a ContentsDto.
 */
package com.e_i.presse.webservice.editorial.contentlist

import com.e_i.presse.core.webservice.JsonResponseBase

class ContentsResponse : JsonResponseBase<ContentsDto>()
