/*
 * Builds obituary and funeral page URLs from the edition segment at the start of a relative URL.
 * The URLs join the website base, "/app", that segment and a fixed page path.
 */
package com.e_i.presse.helpers.libramemoria

import com.e_i.presse.ApplicationData

import kotlin.text.Regex

object LibraMemoriaHelper {

	/**
	 * Matches the leading "/edition-..." segment of a relative URL.
	 */
	private const val EDITION_BASE_REGEX = "^(/edition-[^/]*)"
	private const val APP_PREFIXE = "/app"
	private const val OBITUARIES_URL = "/avis-de-deces-du-jour"
	private const val FUNERALS_URL = "/obseques-du-jour"
	val MODULE_POSITION_ON_CONTENT_LIST = 7

	/**
	 * For "/edition-x/page" this returns "/edition-x"; any URL not starting with "/edition-" gives
	 * null.
	 */
	fun getEditionBaseUrl(url: String): String? {
		return Regex(EDITION_BASE_REGEX).find(url)?.value
	}

	fun getFuneralsUrl(editionRelativeUrlBase: String): String {
		return ApplicationData.getWebsiteBaseUrl() + APP_PREFIXE + editionRelativeUrlBase + FUNERALS_URL
	}

	fun getObituariesUrl(editionRelativeUrlBase: String): String {
		return ApplicationData.getWebsiteBaseUrl() + APP_PREFIXE + editionRelativeUrlBase + OBITUARIES_URL
	}

	/**
	 * A null keyword gives false; because the pattern is anchored, only keywords starting with
	 * "/edition-" match.
	 */
	fun shouldLibraBePlaced(keyword: String?): Boolean {
		return keyword?.let { Regex(EDITION_BASE_REGEX).containsMatchIn(it) } ?: false
	}
}
