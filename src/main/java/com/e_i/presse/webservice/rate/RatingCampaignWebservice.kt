package com.e_i.presse.webservice.rate

import com.e_i.presse.businessmodel.RateCampaign
import com.e_i.presse.webservice.JsonWebserviceBase

/** Web-service getting the current rate-the-app campaign, given the id of the last one seen ("" for none). */
class RatingCampaignWebservice(lastCampaignId: String) :
    JsonWebserviceBase<RateCampaign, RatingCampaignResponse, RatingCampaignParser>("gmob/ratingcampaign") {
    init {
        addParameter("lastCampaignId", lastCampaignId)
    }

    override fun getParser(): RatingCampaignParser = RatingCampaignParser()
}
