/*
 * Describes a group of profile menu entries with an optional title, subtitle and pictogram. The
 * pictogram keeps a parsed kind and turns it into a drawable only when it is given a Context.
 */
package com.e_i.presse.businessmodel.user.profile

import android.content.Context
import android.graphics.drawable.Drawable

import androidx.core.content.ContextCompat

import com.e_i.presse.R

class MenuBlock(val title: String?,
                val subTitle: String?,
                val picto: Picto?,
                val menus: List<MenuBase>) {
    class Picto(private val type: Type) {
        enum class Type {
            FLAG_PAID;
            companion object {
                /**
                 * Only the exact key "flagpaid" is known, and anything else gives null, so callers
                 * must handle a missing pictogram kind.
                 */
                fun parse(value: String): Type? {
                    return when(value){
                        "flagpaid" -> FLAG_PAID
                        else -> null
                    }
                }
            }
        }

        fun getDrawable(context: Context): Drawable? {
            // This when is exhaustive over Type, so adding an enum value forces a new branch here.
            return when(type) {
                Type.FLAG_PAID -> ContextCompat.getDrawable(context, R.drawable.ic_subscribe)
            }
        }
    }
}
