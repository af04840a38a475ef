/*
 * Describes one election setup and decides from the current clock whether its settings and popup
 * should show.
 */
package com.e_i.presse.businessmodel

import com.e_i.presse.extensions._isInRange
import java.util.Date

class ElectionConfiguration(
        val regex: String,
        val key: String,
        val name: String,
        val settingsTitle: String,
        private val settingsStartDate: Date?,
        private val settingsEndDate: Date?,
        val popupCampaignKey: String,
        val popupTitle: String,
        private val popupStartDate: Date?,
        private val popupEndDate: Date?,
        val subTownDescription: String?) {

	/**
	 * True only when the key is non-empty and the settings window holds now; the popup window
	 * plays no part here.
	 */
	val isElectionActive: Boolean
		get() = key.isNotEmpty() && shouldSettingsBeDisplayed()

	/**
	 * Reads the clock on each call, so results can change between calls on the same object.
	 */
	fun shouldPopupBeDisplayed(): Boolean {
		return Date()._isInRange(popupStartDate, popupEndDate)
	}

	fun shouldSettingsBeDisplayed(): Boolean {
		return Date()._isInRange(settingsStartDate, settingsEndDate)
	}
}
