/*
 * Base for empty-state views, where the isEmpty predicate decides for each entry and success
 * result whether showEmptyState runs instead of normal success handling.
 */
package com.ei.controls.webservice

import com.ei.webservices.reactive.ReactiveStreamEntry
import com.ei.webservices.reactive.ReactiveStreamResult
import com.ei.webservices.reactive.ReactiveStreamSuccess

abstract class EmptyStateHandler(val isEmpty: (ReactiveStreamEntry, ReactiveStreamSuccess) -> Boolean) {

	abstract fun hideEmptyState(result: ReactiveStreamResult)

	abstract fun showEmptyState(result: ReactiveStreamSuccess)
}
