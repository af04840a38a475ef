package com.e_i.presse.utils

import com.e_i.presse.businessmodel.ElectionSubscription

object ElectionUtils {

    /**
     * The notification channels to (un)subscribe when the given subscriptions are added or
     * removed: their channels, minus those still used by another stored subscription (a channel
     * shared with a town that stays followed must not change). Each channel appears once.
     */
    @JvmStatic
    fun calculateTargetDelta(storedSubscriptions: List<ElectionSubscription?>?, changedSubscriptions: List<ElectionSubscription>): List<String?> {
        val changedKeys = changedSubscriptions.map { it.key }
        val keptChannels = storedSubscriptions.orEmpty()
                .filterNotNull()
                .filter { it.key !in changedKeys }
                .flatMap { it.channelList.orEmpty() }
                .toSet()
        return changedSubscriptions
                .flatMap { it.channelList.orEmpty() }
                .distinct()
                .filter { it !in keptChannels }
    }
}
