package com.ei.webservices.reactive

/**
 * A state of a reactive stream: loading, then a success or an error.
 */
sealed class ReactiveStreamResult

class ReactiveStreamLoading : ReactiveStreamResult()

/**
 * An item of the stream; response is the item itself.
 */
class ReactiveStreamSuccess(val response: Any?) : ReactiveStreamResult()

class ReactiveStreamError(val throwable: Throwable?) : ReactiveStreamResult()
