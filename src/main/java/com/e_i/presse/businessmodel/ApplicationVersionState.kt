/*
 * Holds a version-check result as one of three states, plus an optional URL and message, in a
 * serializable form.
 */
package com.e_i.presse.businessmodel

import java.io.Serializable

class ApplicationVersionState(
	val state: State, val url: String?,
	val message: String?
) : Serializable {

	enum class State {
        LATEST,
        OLDER,
        OUTDATED
    }

    companion object {

        /** Serial version UID.  */
        const val serialVersionUID = -961493397306840387L
    }
}
