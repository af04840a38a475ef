/*
 * Mutable analytics property map whose normalize call replaces a string dimension22 value with a
 * Date parsed from it.
 */
package com.e_i.presse.businessmodel.editorial

import com.e_i.presse.extensions._parseOrNull
import java.util.Date

class PianoAnalyticProperties : HashMap<String, Any>() {
    fun normalize() {
        if (this.containsKey("dimension22") && this["dimension22"] is String) {
            val date = Date()._parseOrNull(this["dimension22"] as String, "yyyy/MM/dd HH:mm:ss")
            // When parsing yields null, the entry is removed rather than left as text.
            if (date == null) {
                this.remove("dimension22")
            } else {
                this["dimension22"] = date
            }
        }
    }
}
