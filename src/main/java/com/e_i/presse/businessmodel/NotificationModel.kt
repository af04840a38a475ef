/*
 * Serializable notification topic whose identity is its key alone.
 */
package com.e_i.presse.businessmodel

import java.io.Serializable

class NotificationModel(val key: String, val title: String, val isPrimary: Boolean) : Serializable {

    /**
     * Title and isPrimary are ignored, so a set keeps one entry per key even when titles differ;
     * hashCode uses the key to match.
     */
    override fun equals(other: Any?): Boolean {
        return when (other) {
            is NotificationModel -> this.key == other.key
            else -> super.equals(other)
        }
    }

    override fun hashCode(): Int {
        return key.hashCode()
    }

    companion object {
        /** Serial version UID.  */
        const val serialVersionUID = -6186062430505446991L
    }
}
