/*
 * Subclasses must show errors, while hiding them is optional and does nothing by default.
 */
package com.ei.controls.webservice

import com.ei.webservices.reactive.ReactiveStreamError
import com.ei.webservices.reactive.ReactiveStreamResult

abstract class ErrorHandler {

	open fun hideError(result: ReactiveStreamResult) = Unit

	abstract fun displayError(error: ReactiveStreamError)
}
