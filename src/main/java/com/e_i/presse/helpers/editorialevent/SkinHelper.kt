/*
 * Keeps an in-memory registry of per-event visual skins, keyed by event key and built from an
 * EditorialEvent's theme colors, background image, short title and picto. getSkin returns the
 * registered skin after setting its dark-mode flag from the context, so the color and image
 * getters then pick the dark or light variant. Registering again for a key replaces the earlier
 * skin, and null keys are accepted.
 */
package com.e_i.presse.helpers.editorialevent

import android.content.Context
import android.graphics.Color
import com.e_i.presse.businessmodel.editorial.EditorialEvent
import com.e_i.presse.extensions._isAppInDarkMode

object SkinHelper {
    /**
     * The same Skin instance is returned to every caller, so each call resets isDarkMode for all
     * holders of it; an unregistered key gives null.
     */
    fun getSkin(eventKey: String?, context: Context): Skin? =
        skins[eventKey]?.apply { isDarkMode = context._isAppInDarkMode() }

    fun registerSkin(event: EditorialEvent) {
        registerSkin(event.key, event.colors, event.backgroundImage, event.shortTitle, event.picto)
    }

    private fun registerSkin(
        eventKey: String?,
        colors: List<EditorialEvent.ThemeItem>,
        backgroundImage: EditorialEvent.ThemeItem?,
        label: String,
        picto: String
    ) {
        // Colors are indexed by ThemeItem name; when names repeat, hashMapOf keeps the last item.
        skins[eventKey] = Skin(
            colors.map { it.name to it }.toTypedArray().let { hashMapOf(*it) },
            backgroundImage,
            label,
            picto)
    }

    private val skins = hashMapOf<String?, Skin>()

    class Skin(
        private val colors: HashMap<String, EditorialEvent.ThemeItem>,
        private val backgroundImage: EditorialEvent.ThemeItem?,
        val label: String,
        val picto: String
    ) {
        internal var isDarkMode = false

        private fun getColor(name: String): Int =
            try {
                // A name absent from the map also yields 0, the same as an unparsable value.
                colors[name]?.let { Color.parseColor(if (isDarkMode) it.dark else it.light) } ?: 0
            } catch (ex: Exception) {
                // Unparsable colors fall back to 0
                0
            }

        val accentColor
            get() = getColor("accent")
        val backgroundColor
            get() = getColor("fondDePage")
        // Null when the event had no background image or the chosen variant is null.
        val backgroundImageUrl
            get() = if (isDarkMode) backgroundImage?.dark else backgroundImage?.light
        val darkerColor
            get() = getColor("darker")
        val lighterColor
            get() = getColor("lighter")
        val mainColor
            get() = getColor("main")
        val textColor
            get() = getColor("text")
        val textMediumColor
            get() = getColor("textMedium")
    }
}
