/*
 * Routes each stream result to optional loading, error and empty-state handlers and calls
 * onSuccess only for successes that are not empty. On a completed result, meaning a success or an
 * error, all three handlers are told to hide first and then the matching one is shown, so an error
 * display replaces the loading indicator. The disposable created for the stream is handed to the
 * loading handler.
 */
package com.ei.controls.webservice

import com.ei.webservices.reactive.DisposableReactiveStreamListener
import com.ei.webservices.reactive.ReactiveStreamEntry
import com.ei.webservices.reactive.ReactiveStreamError
import com.ei.webservices.reactive.ReactiveStreamLoading
import com.ei.webservices.reactive.ReactiveStreamResult
import com.ei.webservices.reactive.ReactiveStreamSuccess
import io.reactivex.disposables.Disposable

abstract class LoadingErrorReactiveStreamListener(
		private val errorHandler: ErrorHandler? = null,
		private val loadingHandler: LoadingHandler? = null,
		private val emptyStateHandler: EmptyStateHandler? = null)
	: DisposableReactiveStreamListener {

	abstract fun onSuccess(streamEntry: ReactiveStreamEntry, result: ReactiveStreamSuccess)


	private fun isCompleted(result: ReactiveStreamResult) = result is ReactiveStreamSuccess || result is ReactiveStreamError

	override fun onDisposableCreated(disposable: Disposable?) {
		loadingHandler?.loadingDisposable = disposable
	}

	override fun onChanged(streamEntry: ReactiveStreamEntry, result: ReactiveStreamResult) {

		if (isCompleted(result)) {
			loadingHandler?.hideLoading(result)
			errorHandler?.hideError(result)
			emptyStateHandler?.hideEmptyState(result)
		}

		if (result is ReactiveStreamSuccess) {

			// Without an empty-state handler the null result is not equal to true, so onSuccess
			// runs for every success.
			if (emptyStateHandler?.isEmpty(streamEntry, result) == true) {
				emptyStateHandler.showEmptyState(result)
			} else {
				onSuccess(streamEntry, result)
			}

		} else if (result is ReactiveStreamLoading) {

			loadingHandler?.showLoading(result)

		} else if (result is ReactiveStreamError) {

			errorHandler?.displayError(result)
		}
	}
}
