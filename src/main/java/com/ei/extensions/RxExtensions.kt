/*
 * Turns RxJava Observables into streams of ReactiveStreamResult states (loading, success, error)
 * and subscribes to them with one callback per state. mapToReactiveStreamResult does the wrapping.
 * subscribeAsync dispatches a stream that is already wrapped, and
 * subscribeAsyncToReactiveStreamResult wraps first and then dispatches the same way. Both
 * subscribe on the given scheduler, EiSchedulers.io by default, and run callbacks on
 * EiSchedulers.ui.
 */
package com.ei.extensions

import com.ei.observable.EiSchedulers
import com.ei.utils.Log
import com.ei.webservices.reactive.ReactiveStreamError
import com.ei.webservices.reactive.ReactiveStreamLoading
import com.ei.webservices.reactive.ReactiveStreamResult
import com.ei.webservices.reactive.ReactiveStreamSuccess
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function

/**
 * A source emitting a then b gives Loading, Success(a), Success(b). A source failing with e after
 * a gives Loading, Success(a), Error(e) and then completes, so downstream never sees the failure
 * as an Rx error. startWith comes after map so the Loading marker is not wrapped itself.
 */
fun <T> Observable<T>.mapToReactiveStreamResult(): Observable<ReactiveStreamResult> =
        map { toReactiveStreamResult(it) }
                .startWith(ReactiveStreamLoading())
                .doOnError { Log.e(it) }
                .onErrorResumeNext(Function { Observable.just(toReactiveStreamResult(it)) })

/**
 * Inline with reified T so the response can be type-checked at runtime.
 */
inline fun <reified T> Observable<ReactiveStreamResult>.subscribeAsync(
        crossinline onLoading: () -> Unit = {},
        crossinline onError: (Throwable?) -> Unit = {},
        crossinline onSuccess: (T) -> Unit = {},
        scheduler: Scheduler = EiSchedulers.io
): Disposable =
        subscribeOn(scheduler)
                .observeOn(EiSchedulers.ui)
                .subscribe(
                        {
                            when (it) {
                                is ReactiveStreamLoading -> {
                                    onLoading()
                                }
                                is ReactiveStreamError -> {
                                    onError(it.throwable)
                                }
                                is ReactiveStreamSuccess -> {
                                    // A response of another type goes to onError with null instead
                                    // of failing a cast.
                                    if (it.response is T) {
                                        onSuccess(it.response)
                                    }
                                    // Should not happen, but report an error just in case
                                    else {
                                        onError(null)
                                    }
                                }
                            }
                        },
                        { onError(it) }
                )

/**
 * Unlike subscribeAsync, onSuccess comes first, so positional callers must mind the order.
 * Upstream errors are already folded into Error results, so the final error lambda receives
 * exceptions thrown inside the callbacks, which RxJava's lambda subscriber passes to it.
 */
inline fun <reified T> Observable<T>.subscribeAsyncToReactiveStreamResult(
        crossinline onSuccess: (T) -> Unit = {},
        crossinline onError: (Throwable?) -> Unit = {},
        crossinline onLoading: () -> Unit = {},
        scheduler: Scheduler = EiSchedulers.io
): Disposable =
        mapToReactiveStreamResult()
                .subscribeOn(scheduler)
                .observeOn(EiSchedulers.ui)
                .subscribe(
                        {
                            when (it) {
                                is ReactiveStreamLoading -> {
                                    onLoading()
                                }
                                is ReactiveStreamError -> {
                                    onError(it.throwable)
                                }
                                is ReactiveStreamSuccess -> {
                                    if (it.response is T) {
                                        onSuccess(it.response)
                                    }
                                    // Should not happen, but report an error just in case
                                    else {
                                        onError(null)
                                    }
                                }
                            }
                        },
                        { onError(it) }
                )

private fun <T> toReactiveStreamResult(value: T): ReactiveStreamResult = ReactiveStreamSuccess(value)

private fun toReactiveStreamResult(value: Throwable): ReactiveStreamResult = ReactiveStreamError(value)
