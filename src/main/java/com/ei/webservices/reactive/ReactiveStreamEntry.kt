package com.ei.webservices.reactive

/**
 * What a stream was started for (a first load, a next page...): handed back with each of its
 * results, so listeners tell the streams apart.
 */
interface ReactiveStreamEntry
