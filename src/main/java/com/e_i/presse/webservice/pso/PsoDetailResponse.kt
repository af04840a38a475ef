/*
 * Response wrapper whose result is one leisure event detail.
 */
package com.e_i.presse.webservice.pso

import com.e_i.presse.businessmodel.pso.PsoDetail
import com.e_i.presse.core.webservice.JsonResponseBase

class PsoDetailResponse : JsonResponseBase<PsoDetail>()
