/*
 * Serializable rating-campaign record whose identity is campaignId alone.
 */
package com.e_i.presse.businessmodel

import java.io.Serializable
import java.util.Date

class RateCampaign(
        val campaignId: String,
        val hasBeenDisplayed: Boolean) : Serializable {

	/**
	 * Mutable and outside equals and hashCode, so changing it does not move the object in a hash
	 * set.
	 */
	var askingDate: Date? = null

    override fun equals(other: Any?): Boolean {
        return when (other) {
            is RateCampaign -> campaignId == other.campaignId
            else -> super.equals(other)
        }
    }

    override fun hashCode(): Int {
        return campaignId.hashCode()
    }

    companion object {
        private const val serialVersionUID = -9159748493488682611L
    }
}
