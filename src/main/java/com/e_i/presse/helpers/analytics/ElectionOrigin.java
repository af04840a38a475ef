package com.e_i.presse.helpers.analytics;

/**
 * Where the user opened the election settings from: the election banner, the election
 * notification settings, or the settings.
 */
public enum ElectionOrigin {
    BANNER,
    NOTIFICATION_SETTINGS,
    SETTINGS
}
