package com.e_i.presse.utils

import android.net.Uri
import com.e_i.presse.ApplicationData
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

    /**
     * The address at which the app's web view opens an election results page: a path of the
     * website (with or without its leading "/") gets the website base URL, a full URL is kept.
     */
    @JvmStatic
    fun getElectionUrlForApp(url: String): String =
            if (Uri.parse(url).isAbsolute) url
            else ApplicationData.getWebsiteBaseUrl().trimEnd('/') + "/" + url.trimStart('/')
}
