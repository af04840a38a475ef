package com.e_i.presse.businessmodel.editorial

import com.e_i.presse.businessmodel.navigation.Link
import java.util.Date

/**
 * Data structure of an event
 */
class EditorialEvent(
    /** Key */
    val key: String,
    /** Title */
    val title: String,
    /**
     * Short title.
     */
    val shortTitle: String,
    /** Promotion */
    val promotion: Promotion,
    /** Keyword url */
    val keywordUrl: String?,
    /** Colors */
    val colors: List<ThemeItem>,
    /** Picto, used in the navbar brand */
    val picto: String,
    /** Background image, a single url or like this "url:x%:y%" */
    val backgroundImage: ThemeItem?,
    /** custom css */
    val css: String,
    /** After this date, the event menu will be displayed on the menu. */
    val menuStartDate: Date?,
    /** Countdown display end date. */
    val countDownEndDate: Date?,
    /** Menu items. Relative url is handled as specific url to the event. e.g: /paris-2024/the-event */
    val menu: List<Link>?
    ) {
    /**
     * Theme
     */
    class ThemeItem(
        /** Name of the item */
        val name: String,
        /** Value for the light mode */
        val light: String,
        /** Value for the dark mode */
        val dark: String)
    /**
     * Promotion
     */
    class Promotion(
        /** is promotion activated? */
        val isEnabled: Boolean,
        /**
         * The date from which promotions should be shown.
         * If not defined, they ares considered public as long as isEnabled is true.
         */
        val startDate: Date?,
        /**
         * The date until which promotions should be shown.
         * If not defined, they may be shown indefinitely, provided isEnabled is true.
         */
        val countDownEndDate: Date?,
    )
}
