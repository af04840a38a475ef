package com.e_i.presse.businessmodel

/**
 * A followed election sub-town: the election it belongs to, and the notification channels of its
 * results.
 */
class ElectionSubscription(val electionKey: String, val key: String, val name: String, val channelList: List<String>?)
