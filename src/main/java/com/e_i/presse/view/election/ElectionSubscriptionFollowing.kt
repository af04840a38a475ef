package com.e_i.presse.view.election

import com.e_i.presse.BaseApplication
import com.e_i.presse.businessmodel.ElectionConfiguration
import com.e_i.presse.businessmodel.ElectionSubTown
import com.e_i.presse.businessmodel.ElectionSubscription
import com.e_i.presse.helpers.notification.OneSignalHelper

/**
 * The election of the current global configuration, null when there is none.
 */
internal fun currentElectionConfiguration(): ElectionConfiguration? =
        BaseApplication.getApplication().globalConfigurationRepository.getCurrentObject()?.electionConfiguration

/**
 * Follows a sub-town for the current election: its channels are sent to the backend and subscribed
 * to (those not already followed through another town), then it is stored with the followed towns.
 * A sub-town already followed, or no current election, changes nothing.
 */
internal fun followElectionSubTown(name: String, subTown: ElectionSubTown) {
    val electionKey = currentElectionConfiguration()?.key ?: return
    val repository = BaseApplication.getApplication().electionRepository
    val followed = repository.getSubscriptionListValue().orEmpty()
    if (followed.any { it.key == subTown.key }) return
    val subscription = ElectionSubscription(electionKey, subTown.key, name, subTown.target)
    // The delta is worked out against the stored list, so the list is saved afterwards.
    val targets = repository.updateSubscription(subscription, true)
    OneSignalHelper.subscribeToElectionChannel(targets)
    repository.saveCityList(followed + subscription)
}

/**
 * Stops following a town: the channels no other followed town uses are unsubscribed, and it leaves
 * the stored list.
 */
internal fun unfollowElectionSubscription(subscription: ElectionSubscription) {
    val repository = BaseApplication.getApplication().electionRepository
    val targets = repository.updateSubscription(subscription, false)
    OneSignalHelper.unsubscribeToElectionsChannels(targets)
    repository.saveCityList(repository.getSubscriptionListValue().orEmpty().filter { it.key != subscription.key })
}
