package com.e_i.presse.extensions

import android.content.Context
import android.content.res.Configuration

/**
 * True when the app currently shows its dark theme (system night mode or the user's choice).
 */
fun Context._isAppInDarkMode(): Boolean =
        (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
