/*
 * Holds the key strings the preference storages save under, and builds the Gson instances they use
 * to turn data into JSON and back. Each getter checks its private field. On the first call it
 * builds and caches a Gson, and later calls reuse that instance. The configurations differ only in
 * the adapters they add: subtype factories for downloaded products, menus and layouts, custom
 * adapters for dates, history durations and read-later states, and a plain Gson for everything
 * else. A storage class picks one getter and uses it for both writing and reading.
 */
package com.e_i.presse.storage.preferences

import com.e_i.presse.businessmodel.editorial.content.ReadLaterState
import com.e_i.presse.businessmodel.editorial.history.HistorySettings
import com.e_i.presse.businessmodel.editorial.layout.BlockLayoutBase
import com.e_i.presse.businessmodel.editorial.layout.FrontPageLayout
import com.e_i.presse.businessmodel.editorial.layout.KeywordBlockLayout
import com.e_i.presse.businessmodel.editorial.layout.ScreenLayout
import com.e_i.presse.businessmodel.menu.MenuBase
import com.e_i.presse.businessmodel.menu.MenuEditionsFolder
import com.e_i.presse.businessmodel.menu.MenuExternal
import com.e_i.presse.businessmodel.menu.MenuFolder
import com.e_i.presse.businessmodel.menu.MenuHighlightedFormats
import com.e_i.presse.businessmodel.menu.MenuLastContent
import com.e_i.presse.businessmodel.menu.MenuListByBlock
import com.e_i.presse.businessmodel.menu.MenuListContent
import com.e_i.presse.businessmodel.menu.MenuLocationList
import com.e_i.presse.businessmodel.menu.MenuPortal
import com.e_i.presse.businessmodel.newspaper.DownloadedBookPdfProduct
import com.e_i.presse.businessmodel.newspaper.DownloadedMilibrisProduct
import com.e_i.presse.businessmodel.newspaper.DownloadedPagePdfProduct
import com.e_i.presse.businessmodel.newspaper.DownloadedPdfProduct
import com.e_i.presse.businessmodel.newspaper.DownloadedProductBase
import com.e_i.presse.core.utils.RuntimeTypeAdapterFactory
import com.e_i.presse.storage.serializer.DateSerializer
import com.e_i.presse.storage.serializer.HistorySettingsSerializer
import com.e_i.presse.storage.serializer.KeywordBlockLayoutSerializer
import com.e_i.presse.storage.serializer.ReadLaterSateSerializer
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.util.Date

//region Preference Storages
class StorageUtils {
    /**
     * Each storage subclass returns one of these as its storageKey, so the string value, not the
     * constant name, is what locates saved data; changing a value leaves entries written under the
     * old string unread.
     */
    companion object {
        const val APPLICATION_VERSION_STORAGE_KEY: String = "application_version"

        const val ANONYMOUS_ACCOUNT_STORAGE_KEY: String = "anonymous_account"
        const val USER_EMAIL_STORAGE_KEY: String = "user_email"
        const val USER_PASSWORD_STORAGE_KEY: String = "user_password"
        const val USER_CAPABILITIES_STORAGE_KEY: String = "user_capabilities"
        const val USER_INTERACTION_STORAGE_KEY: String = "user_interaction"

        const val DOWNLOADED_PRODUCTS_STORAGE_KEY: String = "editions"
        const val FAVORITE_EDITION_STORAGE_KEY: String = "edition_favorite"
        const val FRONT_PAGES_STORAGE_KEY: String = "front_pages"
        const val ELECTION_SUBSCRIPTION_STORAGE_KEY: String = "election_subscription"
        const val ELECTION_PROMOTION_STORAGE_KEY: String = "election_promotion"
        const val NOTIFICATION_MODELS_STORAGE_KEY: String = "notification_models"
        const val READ_LATER_STORAGE_KEY: String = "read_later"
        const val USER_THEME_STORAGE_KEY = "user_theme"
        const val USER_ZOOM_LEVEL_STORAGE_KEY = "user_zoom"
        const val MAIN_MENU_KEY: String = "main_menu"
        const val MAIN_MENU_FOLDER_STATE_KEY: String = "main_menu_folder_state"
        const val HORIZONTAL_MENU_KEY: String = "horizontal_menu"
        const val TIMELINE_STORAGE_KEY: String = "timeline"
        const val PSO_CATEGORIES_KEY: String = "pso_categories"
        const val SELECTED_FRONT_PAGE_STORAGE_KEY: String = "selected_front_page"
        const val HISTORY_SETTINGS_STORAGE_KEY: String = "history_settings"
        const val USER_CUSTOM_PAGE_STORAGE_KEY: String = "user_custom_page"
        const val USER_CUSTOM_PAGE_UPDATE_DATE_STORAGE_KEY: String = "user_custom_page_update_date"
        const val TEMPLATE_STORAGE_KEY: String = "content_template"
        const val QUALIFICATION_MODE_KEY: String = "qualification_mode"
        const val NAVIGATION_HISTORY_STORAGE_KEY = "navigation_history"
        const val KIOSK_CONSULTATION_KEY: String = "kiosk_lastconsultation"
        const val PURCHASE_SCENARIO_STORAGE_KEY = "purcharse_scenario"
        const val PURCHASE_ORDER_STORAGE_KEY = "purchase_order"
        const val RATE_CAMPAIGN_STORAGE_KEY = "rate_campaign"
        const val RGPD_OPT_OUT_KEY: String = "opt_out"

        /**
         * Cached Gson instances, one per configuration; each starts null, is set by its getter on
         * first use and is not reset anywhere here.
         */
        private var downloadedProductGson: Gson? = null
        private var genericGson: Gson? = null
        private var historySettingsGson: Gson? = null
        private var menuGson: Gson? = null
        private var pageTemplateGson: Gson? = null
        private var readLaterContentGson: Gson? = null

        /**
         * Builds a Gson that writes and reads any DownloadedProductBase subclass as its concrete
         * type and maps Date fields through DateSerializer.
         */
        fun getDownloadedProductGson(): Gson {
            if (downloadedProductGson == null) {
                // The factory tells subtypes apart by these fixed labels, so stored products read
                // back as the right subclass only while each label stays bound to the same class.
                val gson = RuntimeTypeAdapterFactory.of(DownloadedProductBase::class.java)
                    .registerSubtype(
                        DownloadedMilibrisProduct::class.java,
                        "-4354362933583346236"
                    )
                    .registerSubtype(
                        DownloadedPdfProduct::class.java,
                        "-5799063335526897095"
                    )
                    .registerSubtype(
                        DownloadedBookPdfProduct::class.java,
                        "-3613998633978352693"
                    )
                    .registerSubtype(
                        DownloadedPagePdfProduct::class.java,
                        "7839433556847923716"
                    )
                // The subtype factory and the Date adapter share one builder, so dates nested
                // inside any product subtype also go through DateSerializer.
                downloadedProductGson = GsonBuilder().registerTypeAdapterFactory(gson).registerTypeAdapter(
                    Date::class.java, DateSerializer()
                ).create()
            }
            return downloadedProductGson!!
        }

        /**
         * Default Gson with no custom adapters, shared by storages whose types need no subtype or
         * format handling, such as templates, timeline dates, user actions and capabilities.
         */
        fun getGenericGson(): Gson {
            if (genericGson == null) {
                genericGson = Gson()
            }
            return genericGson!!
        }

        /**
         * Only HistorySettings.Duration values get the custom HistorySettingsSerializer;
         * everything else uses Gson's default mapping.
         */
        fun getHistorySettingsGson(): Gson {
            if (historySettingsGson == null) {
                historySettingsGson = GsonBuilder().registerTypeAdapter(
                    HistorySettings.Duration::class.java,
                    HistorySettingsSerializer()
                ).create()
            }
            return historySettingsGson!!
        }

        /**
         * Builds the menu Gson: MenuBase values are written and read as their concrete subclass,
         * and BlockLayoutBase values reached along the way keep theirs too, so a stored menu tree
         * keeps each node's real type.
         */
        fun getMenuGson(): Gson {
            if (menuGson == null) {
                // Nine menu subtypes, each with its own label; the labels must stay distinct and
                // unchanged for previously saved menus to read back.
                val menuTypeFactory = RuntimeTypeAdapterFactory.of(MenuBase::class.java)
                    .registerSubtype(
                        MenuFolder::class.java,
                        "-3992788320487167707"
                    )
                    .registerSubtype(
                        MenuLastContent::class.java,
                        "6588884876324762003"
                    )
                    .registerSubtype(
                        MenuListContent::class.java,
                        "-6970546628142666303"
                    )
                    .registerSubtype(
                        MenuLocationList::class.java,
                        "5849053230719046330"
                    )
                    .registerSubtype(
                        MenuExternal::class.java,
                        "6551575312804833199"
                    )
                    .registerSubtype(
                        MenuListByBlock::class.java,
                        "-7866353629706066704"
                    )
                    .registerSubtype(
                        MenuEditionsFolder::class.java,
                        "-4595911251262047065"
                    )
                    .registerSubtype(
                        MenuHighlightedFormats::class.java,
                        "4232099388466116210"
                    )
                    .registerSubtype(
                        MenuPortal::class.java,
                        "7454029018820163521"
                    )
                // Same KeywordBlockLayout label as in the page template Gson, so block layout JSON
                // is tagged alike whichever of the two wrote it.
                val blockLayoutGson = RuntimeTypeAdapterFactory.of(BlockLayoutBase::class.java)
                    .registerSubtype(
                        KeywordBlockLayout::class.java,
                        "-563512417107309855"
                    )
                menuGson = GsonBuilder().registerTypeAdapterFactory(menuTypeFactory)
                    .registerTypeAdapterFactory(blockLayoutGson).create()
            }
            return menuGson!!
        }

        /**
         * Builds the Gson for screen layouts: ScreenLayout values keep their concrete type, and
         * KeywordBlockLayout gets a subtype label plus its own serializer.
         */
        fun getPageTemplateGson(): Gson {
            if (pageTemplateGson == null) {
                // ScreenLayout is registered as a subtype of itself so a base instance is labelled
                // too; read as ScreenLayout, a stored FrontPageLayout comes back as
                // FrontPageLayout and a plain one as ScreenLayout.
                val layoutGson = RuntimeTypeAdapterFactory.of(ScreenLayout::class.java)
                    .registerSubtype(
                        ScreenLayout::class.java, "-5791291676507969170"
                    )
                    .registerSubtype(
                        FrontPageLayout::class.java, "-3793136752511072223"
                    )

                val blockLayoutGson = RuntimeTypeAdapterFactory.of(BlockLayoutBase::class.java)
                    .registerSubtype(
                        KeywordBlockLayout::class.java,
                        "-563512417107309855"
                    )

                // All three registrations live in one Gson, so KeywordBlockLayout values nested in
                // a screen layout are mapped by these same adapters.
                pageTemplateGson = GsonBuilder()
                    .registerTypeAdapter(KeywordBlockLayout::class.java, KeywordBlockLayoutSerializer())
                    .registerTypeAdapterFactory(layoutGson)
                    .registerTypeAdapterFactory(blockLayoutGson).create()
            }
            return pageTemplateGson!!
        }

        /**
         * Only ReadLaterState values get a custom adapter, ReadLaterSateSerializer; other types
         * use the default mapping.
         */
        fun getReadLaterContentGson(): Gson {
            if (readLaterContentGson == null) {
                readLaterContentGson = GsonBuilder().registerTypeAdapter(ReadLaterState::class.java, ReadLaterSateSerializer())
                    .create()
            }
            return readLaterContentGson!!
        }
    }
}
//endregion Preference Storages
