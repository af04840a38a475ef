/*
 * Response wrapper in which both the list and each town may be null.
 */
package com.e_i.presse.webservice.election

import com.e_i.presse.businessmodel.ElectionTown
import com.e_i.presse.core.webservice.JsonResponseBase

class ElectionTownSearchResponse : JsonResponseBase<List<ElectionTown?>?>()
