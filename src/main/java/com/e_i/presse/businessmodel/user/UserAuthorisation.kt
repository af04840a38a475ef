package com.e_i.presse.businessmodel.user

/**
 * The user's consent per vendor, read from the consent tool, with the consent script given to web
 * views and the encoded consent string given to players.
 */
class UserAuthorisation(val isGoogleAdsAuthorised: Boolean,
                        val isGoogleSignInAuthorised: Boolean,
                        val isOneSignalTrackingAuthorised: Boolean,
                        val isWeboramaAuthorised: Boolean,
                        val isSmartAuthorised: Boolean,
                        val isTeadsAuthorised: Boolean,
                        val isDigitekaAuthorised: Boolean,
                        val isXitiAuthorised: Boolean,
                        val isFacebookAuthorised: Boolean,
                        val isPooolAuthorized: Boolean,
                        val javascriptConsent: String?,
                        val encodedConsentString: String?)
