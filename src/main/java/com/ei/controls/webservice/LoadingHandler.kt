/*
 * Base for loading indicators, which also holds the stream's disposable that the listener assigns
 * when the subscription is created.
 */
package com.ei.controls.webservice

import com.ei.webservices.reactive.ReactiveStreamLoading
import com.ei.webservices.reactive.ReactiveStreamResult
import io.reactivex.disposables.Disposable

abstract class LoadingHandler {

	var loadingDisposable: Disposable? = null

	abstract fun hideLoading(result: ReactiveStreamResult)

	abstract fun showLoading(loading: ReactiveStreamLoading)
}
