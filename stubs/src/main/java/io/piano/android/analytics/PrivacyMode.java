// Stand-in for io.piano.android.analytics PrivacyMode (the SDK keeps it in .model) of the Piano Analytics Android SDK (not served by Maven Central).
package io.piano.android.analytics;

/**
 * The privacy mode the visitor is measured under: with consent (OPTIN), opted out (OPTOUT), or
 * without consent given (NO_CONSENT).
 */
public enum PrivacyMode {
    OPTIN, OPTOUT, NO_CONSENT
}
