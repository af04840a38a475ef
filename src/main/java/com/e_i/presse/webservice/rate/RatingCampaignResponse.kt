/*
 * Response type whose result is typed as RateCampaign.
 */
package com.e_i.presse.webservice.rate

import com.e_i.presse.businessmodel.RateCampaign
import com.e_i.presse.core.webservice.JsonResponseBase

class RatingCampaignResponse : JsonResponseBase<RateCampaign>()
