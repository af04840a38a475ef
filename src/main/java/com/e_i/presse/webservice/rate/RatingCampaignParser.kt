/*
 * Parser naming RatingCampaignResponse as its response class, with no Gson setup of its own.
 */
package com.e_i.presse.webservice.rate

import com.e_i.presse.core.webservice.JsonParserBase

class RatingCampaignParser : JsonParserBase<RatingCampaignResponse>() {
    override fun getWSResponseClass(): Class<RatingCampaignResponse> = RatingCampaignResponse::class.java
}
