package com.ei.extensions

import android.os.Bundle
import android.os.Parcelable

/**
 * Puts the value in the bundle and returns the bundle, for chained building.
 */
fun Bundle.withParcelableExtra(key: String, value: Parcelable?): Bundle {
    putParcelable(key, value)
    return this
}
