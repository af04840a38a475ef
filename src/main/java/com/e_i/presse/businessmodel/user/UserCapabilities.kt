package com.e_i.presse.businessmodel.user

/**
 * What the server lets the app do for the current user: promote the in-app subscription (button
 * and kiosk), show ads, download editions automatically, and whether the user is handled as an
 * "essentiel" reader or as a subscriber.
 */
class UserCapabilities(@JvmField val shouldPromoteInAppButton: Boolean,
                       @JvmField val shouldDisplayAds: Boolean,
                       @JvmField val shouldPromoteInAppKiosk: Boolean,
                       @JvmField val isAutoDownloadActivated: Boolean,
                       @JvmField val isEssential: Boolean,
                       @JvmField val mustHandleAsSubscribed: Boolean)
