package com.ei.webservices.reactive

import io.reactivex.disposables.Disposable

/**
 * Follows the results of streams and gets the subscription of each, to dispose of it.
 */
interface DisposableReactiveStreamListener {

    fun onDisposableCreated(disposable: Disposable?)

    fun onChanged(streamEntry: ReactiveStreamEntry, result: ReactiveStreamResult)
}
