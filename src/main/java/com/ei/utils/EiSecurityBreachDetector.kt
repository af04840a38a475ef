package com.ei.utils

import android.os.Build

object EiSecurityBreachDetector {

    /**
     * True on an emulator, recognised by the build properties that the Android emulators set.
     */
    @JvmStatic
    val isEmulator: Boolean by lazy {
        Build.FINGERPRINT.startsWith("generic") ||
                Build.FINGERPRINT.contains("emulator") ||
                Build.MODEL.contains("Emulator") ||
                Build.MODEL.contains("Android SDK built for") ||
                Build.HARDWARE.contains("goldfish") ||
                Build.HARDWARE.contains("ranchu") ||
                Build.PRODUCT.contains("sdk") ||
                (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
    }
}
