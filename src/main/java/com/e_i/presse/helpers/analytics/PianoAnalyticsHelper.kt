/*
 * Each public tag method picks an event name and its values and passes them to page, click or
 * promotion, which fill in the standard property names. Every path ends in send, which merges
 * those values with the object's shared state and hands one event to the SDK. That shared state
 * (the SDK instance, the privacy mode, the visitor id and the session properties) is written by
 * initialize and the set-up methods and read on every send. The privacy mode and visitor id may be
 * set before initialize; it applies them when it runs. The two campaign helpers at the end only
 * rework link URIs and touch none of that state.
 */
package com.e_i.presse.helpers.analytics

import android.content.Context
import android.net.Uri
import androidx.appcompat.app.AppCompatDelegate
import com.e_i.presse.R
import com.e_i.presse.businessmodel.editorial.AnalyticsDimensions
import com.e_i.presse.businessmodel.editorial.PianoAnalyticProperties
import com.e_i.presse.businessmodel.editorial.content.ContentBase
import com.e_i.presse.businessmodel.purchase.Product
import com.e_i.presse.repository.content.`object`.ListLinkItem
import com.google.gson.Gson
import io.piano.android.analytics.Configuration
import io.piano.android.analytics.Event
import io.piano.android.analytics.PianoAnalytics
import io.piano.android.analytics.PrivacyMode
import java.util.Date

/**
 * Piano Analytics tagging: each tag builds the Piano event its name says (a page display, a
 * click, a display of a promotion, a search or a sale step) with the properties its arguments
 * carry, and sends it through the Piano SDK.
 *
 * The properties of an event, from the weakest to the strongest: the ones set for the session
 * (user edition, colour mode), the app's analytics dimensions (numeric keys as "dimensionNN"),
 * the event's own properties, the Piano properties given by the server for the screen or content,
 * and the additional properties of the screen's arguments.
 *
 * Nothing is sent before [initialize], without the user's Piano consent, or once the user has
 * opted out (see [setXitiMode]).
 *
 * It also holds the campaign tracking carried by links: the Piano marketing parameters
 * ("at_medium", "at_campaign", ...) of a link that opens the app are kept and put back on the page
 * the link leads to.
 */
object PianoAnalyticsHelper {

    /**
     * Matched case-sensitively by startsWith, so a parameter written "AT_medium" is not taken as a
     * campaign parameter.
     */
    private const val CAMPAIGN_PARAMETER_PREFIX = "at_"
    /**
     * Put before a dimension key made only of digits, so key "12" is sent as "dimension12". Any
     * other key is sent unchanged.
     */
    private const val DIMENSION_PREFIX = "dimension"

    // Event names
    private const val PAGE_DISPLAY = "page.display"
    /**
     * click() takes one of these three as its event name. tagMenuExternal alone uses the exit one;
     * the others are action or navigation.
     */
    private const val CLICK_ACTION = "click.action"
    private const val CLICK_NAVIGATION = "click.navigation"
    private const val CLICK_EXIT = "click.exit"
    /**
     * These two are sent only through promotion, so every such event carries the onsitead type,
     * campaign and creation.
     */
    private const val PUBLISHER_IMPRESSION = "publisher.impression"
    private const val PUBLISHER_CLICK = "publisher.click"
    /**
     * Both search events go straight to send, so they carry no page or click property.
     */
    private const val SEARCH_DISPLAY = "internal_search_result.display"
    private const val SEARCH_CLICK = "internal_search_result.click"
    /**
     * The three sale steps carry the product's fields from productProperties; the confirmation
     * adds the cart amount.
     */
    private const val PRODUCT_DISPLAY = "product.display"
    private const val CART_PAYMENT = "cart.payment"
    private const val TRANSACTION_CONFIRMATION = "transaction.confirmation"
    /**
     * Sent with no property of its own, so it carries only the session properties.
     */
    private const val ACCOUNT_CREATION = "account.creation"

    // Property names
    private const val PAGE = "page"
    /**
     * Given only when a title is known: a null title is dropped by send.
     */
    private const val PAGE_TITLE = "page_title"
    private const val PAGE_CHAPTER1 = "page_chapter1"
    /**
     * Holds the click's name in click(). In promotion clicks, which skip click(), it holds the
     * pressed button's label.
     */
    private const val CLICK = "click"
    /**
     * The three chapters run from the widest place to the narrowest. A menu item, for example,
     * gives menu, then its block, then its folder.
     */
    private const val CLICK_CHAPTER1 = "click_chapter1"
    private const val CLICK_CHAPTER2 = "click_chapter2"
    private const val CLICK_CHAPTER3 = "click_chapter3"
    /**
     * The caller's position as given. It starts at 1 for a kiosk promotion product (see
     * tagKioskPromoProductClick).
     */
    private const val CLICK_INDEX = "click_index"
    private const val TARGET_URL = "target_url"
    private const val TARGET_SCREEN = "target_screen"
    private const val SOURCE = "source"
    private const val SOURCE_URL = "source_url"
    private const val PORTAL_BLOC = "portal_bloc"
    /**
     * promotion() always sets the type to "Self promotion" and takes the campaign and creation
     * from its arguments.
     */
    private const val ONSITEAD_TYPE = "onsitead_type"
    private const val ONSITEAD_CAMPAIGN = "onsitead_campaign"
    private const val ONSITEAD_CREATION = "onsitead_creation"
    /**
     * Sent only by a kiosk promotion product click, with the edition's URL.
     */
    private const val ONSITEAD_URL = "onsitead_url"
    private const val ISE_KEYWORD = "ise_keyword"
    private const val ISE_RESULT_NUMBER = "ise_result_number"
    private const val ISE_CLICK_RANK = "ise_click_rank"
    /**
     * The amount is sent as the text it arrives in, not as a number. A null amount is left out.
     */
    private const val CART_TURNOVER = "cart_turnovertaxincluded"
    private const val CONTENT_ID = "content_id"
    private const val COMMENT_ID = "comment_id"
    private const val NOTIFICATION_ID = "notification_id"
    private const val MESSAGE_ID = "message_id"
    private const val CITY_ID = "city_id"
    /**
     * edition is the edition of the page or issue shown. edition_id is the one picked in the menu.
     * user_edition is the session property kept by setUserEdition.
     */
    private const val EDITION = "edition"
    private const val EDITION_ID = "edition_id"
    private const val USER_EDITION = "user_edition"
    /**
     * A session property, so it goes on every event once setColorMode has run.
     */
    private const val COLOR_MODE = "app_color_mode"
    private const val THEME = "theme"
    /**
     * Passed as a java.util.Date value, not as formatted text.
     */
    private const val PUBLICATION_DATE = "publication_date"
    private const val PAGE_NUMBER = "page_number"
    private const val RUBRIC = "rubric"
    private const val CATEGORY = "category"
    /**
     * Required by tagMyNewsScreen but optional in tagContentListScreen, where null leaves it out.
     */
    private const val SCROLL_HEIGHT = "scroll_height"
    private const val PAGES_REACHED = "pages_reached"
    private const val CONTENT_COUNT = "content_count"
    private const val WEEK_EDITION = "week_edition"
    /**
     * Always true on the tagPooolPaywall events. On a paywall subscribe click it is the caller's
     * flag, and a null flag leaves it out.
     */
    private const val POOOL_PAYWALL = "poool_paywall"
    /**
     * Sent only on consent recollection clicks.
     */
    private const val AUTOLOAD = "autoload"
    private const val PSO_DETAIL_ID = "pso_detail_id"
    private const val PSO_SEARCH_TERM = "pso_search_term"
    private const val MENU_ITEM_TYPE = "menu_item_type"

    // Values
    private const val SELF_PROMOTION = "Self promotion"
    /**
     * sombre and clair are shared by setColorMode and tagUserChangeThemeSetting. Only the theme
     * click can send systeme.
     */
    private const val DARK = "sombre"
    private const val LIGHT = "clair"
    private const val SYSTEM = "systeme"
    private const val MENU = "menu"
    private const val TAB_BAR = "barre_onglets"
    /**
     * Used as the chapter of paywall clicks, and as both campaign and creation of the paywall
     * display.
     */
    private const val PAYWALL = "paywall"
    private const val KIOSK = "kiosque"
    private const val CONNECTION = "connexion"
    private const val COMMENTS = "commentaires"
    private const val READ_LATER = "lire_plus_tard"
    private const val SUBSCRIBE = "abonnement"
    private const val PORTAL = "portail"
    private const val FOLDER = "dossier"
    private const val IN_APP_MESSAGE = "message_in_app"
    /**
     * The campaign of every purchase restoration dialog event; the use case becomes the creation.
     */
    private const val PURCHASE_RESTORATION = "restauration_achat"
    /**
     * Used as both campaign and creation of every consent recollection event.
     */
    private const val RECOLLECTION = "recollecte_consentement"
    private const val KIOSK_PROMO = "promo_kiosque"
    /**
     * The campaign of the profile message events, whose creation is the comment id.
     */
    private const val PROFILE_MESSAGE = "message_profil"

    /**
     * Null until initialize, and while it is null send drops every event.
     */
    private var pianoAnalytics: PianoAnalytics? = null
    /**
     * Starts without consent, so nothing is sent until setXitiMode grants it, even after
     * initialize. It is kept here so initialize can hand it to the SDK.
     */
    private var privacyMode = PrivacyMode.NO_CONSENT
    /**
     * Kept here so an id set before initialize still reaches the SDK.
     */
    private var visitorId: String? = null
    /**
     * The base of every event's properties, in insertion order. Only setColorMode and
     * setSessionProperty change it, and send copies it before adding anything.
     */
    private val sessionProperties = LinkedHashMap<String, Any>()
    /**
     * Used only to turn product tag information into properties.
     */
    private val gson = Gson()

    //<editor-fold desc="Set-up and consent">

    /**
     * Sets the Piano SDK up with the app's site and collect domain, under the privacy mode and
     * visitor id decided so far.
     */
    fun initialize(context: Context) {
        // Only the application context and its resources are used, whatever context the caller
        // passes.
        val resources = context.applicationContext.resources
        // Each call replaces the stored instance with the one init returns, using the site id and
        // collect domain from the app's resources.
        pianoAnalytics = PianoAnalytics.init(context.applicationContext,
                Configuration(resources.getString(R.string.piano_collect_domain), resources.getInteger(R.integer.piano_site_id)))
                .also {
                    // Applies what setXitiMode and setUserXtId recorded before this call. Calls
                    // made later update the instance directly.
                    it.privacyMode = privacyMode
                    it.visitorId = visitorId
                }
    }

    /**
     * With Piano consent the user is measured (opt-in) unless opted out; an opted-out user or one
     * without consent is not measured at all.
     */
    fun setXitiMode(isAllowed: Boolean, advertisingIdOptOut: Boolean) {
        // The order of the cases sets the precedence: opt-out beats consent. (true, true) gives
        // OPTOUT; (true, false) is the only pair that lets send through.
        privacyMode = when {
            advertisingIdOptOut -> PrivacyMode.OPTOUT
            isAllowed -> PrivacyMode.OPTIN
            else -> PrivacyMode.NO_CONSENT
        }
        // The value is stored first, so a call made before initialize still takes effect when the
        // SDK is set up.
        pianoAnalytics?.privacyMode = privacyMode
    }

    fun setColorMode(colorModeIsDark: Boolean) {
        // Always writes one of two values. Unlike the edition, the colour mode is never removed
        // from the session properties.
        sessionProperties[COLOR_MODE] = if (colorModeIsDark) DARK else LIGHT
    }

    fun setUserEdition(edition: String?) {
        // A null or empty edition removes the key, so later events carry no user_edition at all
        // rather than an empty one.
        setSessionProperty(USER_EDITION, edition)
    }

    fun setUserXtId(xtId: String?) {
        // A null id is stored and passed on too.
        visitorId = xtId
        pianoAnalytics?.visitorId = xtId
    }

    private fun setSessionProperty(name: String, value: String?) {
        // Removing the key, rather than storing an empty value, keeps it out of every event copied
        // from this map.
        if (value.isNullOrEmpty()) sessionProperties.remove(name) else sessionProperties[name] = value
    }

    //</editor-fold>

    //<editor-fold desc="Sending">

    private fun send(eventName: String, vararg properties: Pair<String, Any?>, piano: PianoAnalyticProperties? = null,
                     dimensions: AnalyticsDimensions? = null, additional: Map<String, String>? = null) {
        // Both checks drop the event silently. Before initialize, or under any mode but OPTIN,
        // nothing is kept for a later send.
        val analytics = pianoAnalytics ?: return
        if (privacyMode != PrivacyMode.OPTIN) return
        // A fresh map for each event, so nothing added below reaches the session map. Each later
        // put overrides an earlier one with the same name.
        val all = LinkedHashMap<String, Any>(sessionProperties)
        // Example: dimensions {"12": "sport", "theme": "x"} give dimension12=sport and theme=x. A
        // dimension with a session property's name replaces that property.
        dimensions?.forEach { (key, value) -> all[if (key.all(Char::isDigit)) DIMENSION_PREFIX + key else key] = value }
        // A null value is skipped, not sent, so any session or dimension value of that name stays
        // in place. tagContentListScreen with no title, for example, sends no page_title.
        properties.forEach { (key, value) -> if (value != null) all[key] = value }
        // The server's properties are copied into a new PianoAnalyticProperties, and normalize
        // runs on that copy, not on the caller's object. They then override everything added so
        // far.
        piano?.let { all.putAll(PianoAnalyticProperties().apply { putAll(it); normalize() }) }
        // Added last, so a screen argument with the same name as any other property wins.
        additional?.let { all.putAll(it) }
        // Exactly one event per call.
        analytics.sendEvents(Event(eventName, all))
    }

    /**
     * The page name goes first, so the server's Piano properties or the additional ones can
     * override it. A null name sends no page property unless one of them sets it.
     */
    private fun page(name: String?, vararg properties: Pair<String, Any?>, piano: PianoAnalyticProperties? = null,
                     dimensions: AnalyticsDimensions? = null, additional: Map<String, String>? = null) =
            send(PAGE_DISPLAY, PAGE to name, *properties, piano = piano, dimensions = dimensions, additional = additional)

    /**
     * Only page carries dimensions and additional properties; a click gets the server's properties
     * at most. A null name or chapter is left out.
     */
    private fun click(type: String, name: String?, chapter: String?, vararg properties: Pair<String, Any?>,
                      piano: PianoAnalyticProperties? = null) =
            send(type, CLICK to name, CLICK_CHAPTER1 to chapter, *properties, piano = piano)

    /** A display (or, with [PUBLISHER_CLICK], a click) of one of the app's own promotions. */
    private fun promotion(eventName: String, campaign: String, creation: Any?, vararg properties: Pair<String, Any?>,
                          piano: PianoAnalyticProperties? = null) =
            send(eventName, ONSITEAD_TYPE to SELF_PROMOTION, ONSITEAD_CAMPAIGN to campaign, ONSITEAD_CREATION to creation,
                    *properties, piano = piano)

    /** The product's properties under the names of its tag information ("product_id", ...). */
    private fun productProperties(tagInformation: Product.TagInformation): Array<Pair<String, Any?>> =
            gson.toJsonTree(tagInformation).asJsonObject.entrySet().map { (name, value) ->
                val primitive = value.asJsonPrimitive
                // By default Gson leaves null fields out of the tree, so a null field sends
                // nothing. Every other field must be a JSON primitive, since asJsonPrimitive
                // throws on an object or array.
                name to when {
                    primitive.isBoolean -> primitive.asBoolean
                    // Every number goes out as a Double: an int field holding 2 is sent as 2.0.
                    primitive.isNumber -> primitive.asDouble
                    else -> primitive.asString
                }
            }.toTypedArray()

    //</editor-fold>

    //<editor-fold desc="Screens">

    fun tagCitySearchScreen() = page("recherche_ville")

    /**
     * Its only extra properties are the screen's arguments; no server or dimension properties are
     * attached.
     */
    fun tagConnectionScreen(additionalProperties: Map<String, String>?) = page(CONNECTION, additional = additionalProperties)

    /**
     * The page name is the content's relative URL, sent with the content's server properties and
     * dimensions. testProperties are added last and override them all.
     */
    fun tagContentDetailScreen(content: ContentBase, testProperties: Map<String, String>?) =
            page(content.relativeUrl, PAGE_TITLE to content.title, CONTENT_ID to content.key,
                    piano = content.pianoAnalyticProperties, dimensions = content.dimensions, additional = testProperties)

    /** Title, scroll height and pages scrolled may each be null. */
    fun tagContentListScreen(relativeUrl: String, pianoAnalyticProperties: PianoAnalyticProperties?, appDimensions: AnalyticsDimensions?,
                             title: String?, heightReached: Int?, pagesScrolled: Map<String, String>?) =
            page(relativeUrl, PAGE_TITLE to title, SCROLL_HEIGHT to heightReached,
                    piano = pianoAnalyticProperties, dimensions = appDimensions, additional = pagesScrolled)

    /**
     * Pages with a fixed name send only the page property besides the session properties.
     */
    fun tagDidomiSettingsScreen() = page("parametres_confidentialite")

    fun tagDisplaySettingsScreen(arguments: Map<String, String>?) = page("parametres_affichage", additional = arguments)

    /**
     * A null city id leaves city_id out of the event.
     */
    fun tagElectionNotificationSettingsScreen(cityId: String?) = page("parametres_alertes_elections", CITY_ID to cityId)

    fun tagFrontPageSettingsScreen(arguments: Map<String, String>?) = page("parametres_une", additional = arguments)

    fun tagHistorySettingsScreen() = page("parametres_historique")

    fun tagInAppPurchaseAccountScreen() = page("achat_creation_compte")

    fun tagInAppPurchaseScreen(screenArguments: Map<String, String>?) = page("achat_offres", additional = screenArguments)

    fun tagInAppSettingsScreen() = page("parametres_abonnement")

    fun tagKioskEditionSettingsScreen() = page("parametres_edition_kiosque")

    fun tagKioskScreen(screenArguments: Map<String, String>?) = page(KIOSK, additional = screenArguments)

    /**
     * Works like tagContentListScreen, without a title or scroll height.
     */
    fun tagLastContentListScreen(relativeUrl: String, pianoAnalyticProperties: PianoAnalyticProperties?, appDimensions: AnalyticsDimensions?,
                                 pagesScrolled: Map<String, String>?) =
            page(relativeUrl, piano = pianoAnalyticProperties, dimensions = appDimensions, additional = pagesScrolled)

    fun tagLibraFuneralsScreen() = page("libra_obseques")

    fun tagLibraObituariesScreen() = page("libra_avis_de_deces")

    fun tagLibraryScreen() = page("kiosque_bibliotheque")

    fun tagMenuScreen() = page(MENU)

    /**
     * The page name is the web URL given. With a null URL, the event carries only the kiosk
     * chapter.
     */
    fun tagMilibrisScreen(webUrl: String?) = page(webUrl, PAGE_CHAPTER1 to KIOSK)

    /**
     * The category is sent twice, as the page's first chapter and as the category property. The
     * position goes out as the page number.
     */
    fun tagMilibrisReaderPageDisplay(pageUrl: String, rubric: String?, title: String?, edition: String, position: Int, category: String,
                                     publicationDate: Date) =
            page(pageUrl, PAGE_CHAPTER1 to category, RUBRIC to rubric, PAGE_TITLE to title, EDITION to edition, PAGE_NUMBER to position,
                    CATEGORY to category, PUBLICATION_DATE to publicationDate)

    /**
     * Unlike tagContentListScreen, the scroll height is required here and always sent.
     */
    fun tagMyNewsScreen(pianoAnalyticProperties: PianoAnalyticProperties?, appDimensions: AnalyticsDimensions?, heightReached: Int) =
            page("mes_actus", SCROLL_HEIGHT to heightReached, piano = pianoAnalyticProperties, dimensions = appDimensions)

    fun tagNotificationSettingsScreen(testProperties: Map<String, String>?) = page("parametres_notifications", additional = testProperties)

    /**
     * Both arguments may be null, and each null one is left out.
     */
    fun tagPdfReaderScreen(editionCode: String?, publicationDate: Date?) =
            page("liseuse_pdf", PAGE_CHAPTER1 to KIOSK, EDITION to editionCode, PUBLICATION_DATE to publicationDate)

    /** A null page count is the portal's first display; a count is a scroll through it. */
    fun tagPortalScreen(relativeUrl: String, pianoAnalyticProperties: PianoAnalyticProperties?, pagesReached: Int?) =
            page(relativeUrl, PAGES_REACHED to pagesReached, piano = pianoAnalyticProperties)

    /**
     * A fixed page name, unlike tagUserProfileScreen, which takes the source screen's URL.
     */
    fun tagProfileScreen() = page("espace_client")

    /**
     * detailNumber goes out as pso_detail_id; a null number leaves it out.
     */
    fun tagPsoDetail(detailNumber: String?, additionalProperties: Map<String, String>?) =
            page("pour_sortir_detail", PSO_DETAIL_ID to detailNumber, additional = additionalProperties)

    fun tagPsoSearch(searchTerm: String?, additionalProperties: Map<String, String>?) =
            page("pour_sortir_recherche", PSO_SEARCH_TERM to searchTerm, additional = additionalProperties)

    fun tagRatingScreen() = page("notation_application")

    /**
     * The count is always sent, 0 included.
     */
    fun tagReadLaterScreen(contentNumbers: Int, additionalProperties: Map<String, String>?) =
            page(READ_LATER, CONTENT_COUNT to contentNumbers, additional = additionalProperties)

    fun tagSearchScreen(pianoAnalyticProperties: PianoAnalyticProperties?, appDimensions: AnalyticsDimensions?) =
            page("recherche", piano = pianoAnalyticProperties, dimensions = appDimensions)

    fun tagSettingsScreen(arguments: Map<String, String>?) = page("parametres", additional = arguments)

    /**
     * A null relative URL gives a page event with no page name.
     */
    fun tagThemedScreen(relativeUrl: String?, pianoAnalyticProperties: PianoAnalyticProperties?, appDimensions: AnalyticsDimensions?) =
            page(relativeUrl, piano = pianoAnalyticProperties, dimensions = appDimensions)

    /**
     * The page name is the relative URL of the screen the profile was opened from, not a fixed
     * name.
     */
    fun tagUserProfileScreen(sourceScreenRelativeUrl: String, pianoAnalyticProperties: PianoAnalyticProperties?) =
            page(sourceScreenRelativeUrl, piano = pianoAnalyticProperties)

    //</editor-fold>

    //<editor-fold desc="Account and connection">

    fun tagClickCreationUserAccount() = click(CLICK_NAVIGATION, "creation_compte", CONNECTION)

    /**
     * The three log-in attempts differ only by click name; each is an action in the connection
     * chapter.
     */
    fun tagFacebookConnection() = click(CLICK_ACTION, "connexion_facebook", CONNECTION)

    fun tagGoogleConnection() = click(CLICK_ACTION, "connexion_google", CONNECTION)

    fun tagRegularConnection() = click(CLICK_ACTION, "connexion_email", CONNECTION)

    /**
     * A navigation click in the connection chapter, unlike the log-in attempts, which are actions.
     */
    fun tagPasswordForgotten() = click(CLICK_NAVIGATION, "mot_de_passe_oublie", CONNECTION)

    fun userHasSuccessfullyCreatedAnAccount() = send(ACCOUNT_CREATION)

    //</editor-fold>

    //<editor-fold desc="Content">

    fun tagClickOnAddCommentButton(commentActionUrl: String?, pianoAnalyticProperties: PianoAnalyticProperties?) =
            click(CLICK_NAVIGATION, "ajouter_commentaire", COMMENTS, TARGET_URL to commentActionUrl, piano = pianoAnalyticProperties)

    /**
     * Carries the article's URL as source_url instead of the target_url the list version sends.
     */
    fun tagClickOnAddCommentButtonInContentDetail(sourceUrl: String?, pianoAnalyticProperties: PianoAnalyticProperties?) =
            click(CLICK_NAVIGATION, "ajouter_commentaire_article", COMMENTS, SOURCE_URL to sourceUrl, piano = pianoAnalyticProperties)

    fun tagClickOnCommentButton(commentActionUrl: String?, pianoAnalyticProperties: PianoAnalyticProperties?) =
            click(CLICK_NAVIGATION, "voir_commentaires", COMMENTS, TARGET_URL to commentActionUrl, piano = pianoAnalyticProperties)

    fun tagClickOnReadMoreCommentButtonInContentDetail(commentActionUrl: String?, pianoAnalyticProperties: PianoAnalyticProperties?) =
            click(CLICK_NAVIGATION, "lire_plus_commentaires", COMMENTS, TARGET_URL to commentActionUrl, piano = pianoAnalyticProperties)

    /**
     * A share is an action click; the shared content's URL is its target_url.
     */
    fun tagClickOnShareButton(contentUrl: String?, pianoAnalyticProperties: PianoAnalyticProperties?) =
            click(CLICK_ACTION, "partage", "article", TARGET_URL to contentUrl, piano = pianoAnalyticProperties)

    /**
     * From the content detail the place is "article" and the title is added; the other read-later
     * tags send source and portal block instead.
     */
    fun tagClickOnReadLaterButtonInContentDetail(targetScreenName: String?, title: String?, addToList: Boolean,
                                                 pianoAnalyticProperties: PianoAnalyticProperties?) =
            readLaterClick("article", addToList, TARGET_SCREEN to targetScreenName, PAGE_TITLE to title, piano = pianoAnalyticProperties)

    /**
     * The list, folder and related-content versions send the same properties and differ only by
     * the place in chapter 2: liste, dossier, contenus_lies.
     */
    fun tagClickOnReadLaterButtonInContentList(targetScreenName: String?, source: String?, addToList: Boolean, portalBloc: String?,
                                               pianoAnalyticProperties: PianoAnalyticProperties?) =
            readLaterClick("liste", addToList, TARGET_SCREEN to targetScreenName, SOURCE to source, PORTAL_BLOC to portalBloc,
                    piano = pianoAnalyticProperties)

    fun tagClickOnReadLaterButtonInFolder(targetScreenName: String?, source: String?, addToList: Boolean, portalBloc: String?,
                                          pianoAnalyticProperties: PianoAnalyticProperties?) =
            readLaterClick(FOLDER, addToList, TARGET_SCREEN to targetScreenName, SOURCE to source, PORTAL_BLOC to portalBloc,
                    piano = pianoAnalyticProperties)

    fun tagClickOnReadLaterInRelatedContent(targetScreenName: String?, source: String?, addToList: Boolean, portalBloc: String?,
                                            pianoAnalyticProperties: PianoAnalyticProperties?) =
            readLaterClick("contenus_lies", addToList, TARGET_SCREEN to targetScreenName, SOURCE to source, PORTAL_BLOC to portalBloc,
                    piano = pianoAnalyticProperties)

    /** From a notification the content is always added to the list. */
    fun tagClickOnReadLaterButtonInNotification(targetScreenName: String?, notificationId: String?) =
            readLaterClick("notification", true, TARGET_SCREEN to targetScreenName, NOTIFICATION_ID to notificationId)

    /**
     * Example: addToList true from a list gives click lire_plus_tard_ajout, chapter 1
     * lire_plus_tard, chapter 2 liste, plus the given target screen, source and block.
     */
    private fun readLaterClick(place: String, addToList: Boolean, vararg properties: Pair<String, Any?>,
                               piano: PianoAnalyticProperties? = null) =
            click(CLICK_ACTION, if (addToList) "lire_plus_tard_ajout" else "lire_plus_tard_retrait", READ_LATER,
                    CLICK_CHAPTER2 to place, *properties, piano = piano)

    /**
     * Opening a notification is a navigation click in the notification chapter, carrying the
     * target screen and the id.
     */
    fun tagNotificationOpening(targetScreenName: String?, notificationId: String?) =
            click(CLICK_NAVIGATION, "ouverture_notification", "notification", TARGET_SCREEN to targetScreenName,
                    NOTIFICATION_ID to notificationId)

    /**
     * The paywall display uses paywall as both campaign and creation.
     */
    fun tagPaywallDisplay() = promotion(PUBLISHER_IMPRESSION, PAYWALL, PAYWALL)

    fun tagPaywallClickConnection() = click(CLICK_NAVIGATION, CONNECTION, PAYWALL)

    fun tagPaywallClickProduct() = click(CLICK_NAVIGATION, "plus_d_infos", PAYWALL)

    /**
     * The scenario becomes the campaign and the widget the creation, with poool_paywall always
     * true.
     */
    fun tagPooolPaywallDisplay(scenario: String, widget: String) = promotion(PUBLISHER_IMPRESSION, scenario, widget, POOOL_PAYWALL to true)

    /**
     * The pressed button's label goes in the click property.
     */
    fun tagPooolPaywallClick(scenario: String, widget: String, button: String) =
            promotion(PUBLISHER_CLICK, scenario, widget, CLICK to button, POOOL_PAYWALL to true)

    fun tagRecollectionDisplay() = promotion(PUBLISHER_IMPRESSION, RECOLLECTION, RECOLLECTION)

    fun tagRecollectionCMPButton(autoload: Boolean) = recollectionClick("gestion_consentement", autoload)

    fun tagRecollectionConnectionButton(autoload: Boolean) = recollectionClick(CONNECTION, autoload)

    fun tagRecollectionFoldButton(autoload: Boolean) = recollectionClick("replier", autoload)

    fun tagRecollectionSubscribeButton(autoload: Boolean) = recollectionClick(SUBSCRIBE, autoload)

    /**
     * Each recollection button is a publisher click with recollection as campaign and creation.
     * The button name and the autoload flag tell the clicks apart.
     */
    private fun recollectionClick(button: String, autoload: Boolean) =
            promotion(PUBLISHER_CLICK, RECOLLECTION, RECOLLECTION, CLICK to button, AUTOLOAD to autoload)

    /** A message of the user profile screen, about one of the user's comments. */
    fun tagUserProfileMessageDisplay(commentId: String, pianoAnalyticProperties: PianoAnalyticProperties?) =
            promotion(PUBLISHER_IMPRESSION, PROFILE_MESSAGE, commentId, COMMENT_ID to commentId, piano = pianoAnalyticProperties)

    /**
     * The comment id is sent both as the creation and as comment_id.
     */
    fun tagUserProfileMessageClick(commentId: String, pianoAnalyticProperties: PianoAnalyticProperties?) =
            promotion(PUBLISHER_CLICK, PROFILE_MESSAGE, commentId, COMMENT_ID to commentId, piano = pianoAnalyticProperties)

    /**
     * Account creation from the purchase screen, in the achat chapter, with the content id.
     */
    fun tagClickOnCreateAccountButtonInInAppScreen(contentId: String) =
            click(CLICK_NAVIGATION, "creation_compte", "achat", CONTENT_ID to contentId)

    //</editor-fold>

    //<editor-fold desc="Subscription and purchase">

    fun tagClickOnChangeOfferInKiosk() = click(CLICK_NAVIGATION, "changer_offre", KIOSK)

    /**
     * Differs from the kiosk version only by its chapter.
     */
    fun tagClickOnChangeOfferInPaywall() = click(CLICK_NAVIGATION, "changer_offre", PAYWALL)

    /**
     * subscribeClick puts the place in chapter 2, "accueil" here, and the button's title is the
     * click name.
     */
    fun tagClickOnSubscribeButtonOnHomeScreen(buttonTitle: String, sourceUrl: String) = subscribeClick(buttonTitle, "accueil", SOURCE_URL to sourceUrl)

    fun tagClickOnSubscribeButtonOnKiosk(buttonTitle: String, sourceUrl: String) = subscribeClick(buttonTitle, KIOSK, SOURCE_URL to sourceUrl)

    fun tagClickOnSubscribeButtonOnKioskEdition(targetScreenName: String, buttonTitle: String) =
            subscribeClick(buttonTitle, "kiosque_edition", TARGET_SCREEN to targetScreenName)

    fun tagClickOnSubscribeButtonOnMenu(buttonTitle: String) = subscribeClick(buttonTitle, MENU)

    /**
     * The only subscribe click whose title may be null. A null title or flag is left out.
     */
    fun tagClickOnSubscribeButtonOnPaywall(buttonTitle: String?, isPooolPaywall: Boolean?) =
            subscribeClick(buttonTitle, PAYWALL, POOOL_PAYWALL to isPooolPaywall)

    fun tagClickOnSubscribeButtonOnToolBar(buttonTitle: String, sourceUrl: String) = subscribeClick(buttonTitle, "barre_outils", SOURCE_URL to sourceUrl)

    /**
     * The click name is the button's own title, so one place can send several names. Chapter 1 is
     * always abonnement.
     */
    private fun subscribeClick(buttonTitle: String?, place: String, vararg properties: Pair<String, Any?>) =
            click(CLICK_NAVIGATION, buttonTitle, SUBSCRIBE, CLICK_CHAPTER2 to place, *properties)

    /**
     * The message id is both the creation and message_id, so a null id leaves both out.
     */
    fun tagInAppMessageDisplayed(id: String?) = promotion(PUBLISHER_IMPRESSION, IN_APP_MESSAGE, id, MESSAGE_ID to id)

    fun tagInAppMessageClicked(id: String, callToActionTitle: String) =
            promotion(PUBLISHER_CLICK, IN_APP_MESSAGE, id, MESSAGE_ID to id, CLICK to callToActionTitle)

    /**
     * The four use cases differ only by their creation, UC1 to UC4.
     */
    fun tagInAppMessageDialogPurchaseRestorationDisplayUC1() = restorationDialog(PUBLISHER_IMPRESSION, 1)

    fun tagInAppMessageDialogPurchaseRestorationDisplayUC2() = restorationDialog(PUBLISHER_IMPRESSION, 2)

    fun tagInAppMessageDialogPurchaseRestorationDisplayUC3() = restorationDialog(PUBLISHER_IMPRESSION, 3)

    fun tagInAppMessageDialogPurchaseRestorationDisplayUC4() = restorationDialog(PUBLISHER_IMPRESSION, 4)

    /**
     * Each validation click reuses the creation of its use case's display, so the two can be
     * paired.
     */
    fun tagInAppMessageDialogPurchaseRestorationUC1ValidateClick() = restorationDialog(PUBLISHER_CLICK, 1)

    fun tagInAppMessageDialogPurchaseRestorationUC2ValidateClick() = restorationDialog(PUBLISHER_CLICK, 2)

    fun tagInAppMessageDialogPurchaseRestorationUC3ValidateClick() = restorationDialog(PUBLISHER_CLICK, 3)

    fun tagInAppMessageDialogPurchaseRestorationUC4ValidateClick() = restorationDialog(PUBLISHER_CLICK, 4)

    /** The dialog of a purchase restoration, by its use case (1 to 4); the click is its validation. */
    private fun restorationDialog(eventName: String, useCase: Int) = promotion(eventName, PURCHASE_RESTORATION, "UC$useCase")

    /**
     * Sends one product.display per tag information, in list order; an empty list sends nothing.
     */
    fun tagInAppProductDisplay(tagInformation: List<Product.TagInformation>) =
            tagInformation.forEach { send(PRODUCT_DISPLAY, *productProperties(it)) }

    /**
     * Checkout sends only the product's fields, under cart.payment.
     */
    fun tagInAppProductCheckout(tagInformation: Product.TagInformation) = send(CART_PAYMENT, *productProperties(tagInformation))

    /**
     * The amount comes before the product's fields, so a product field with the same name would
     * replace it.
     */
    fun tagInAppProductPurchase(transactionAmount: String?, tagInformation: Product.TagInformation) =
            send(TRANSACTION_CONFIRMATION, CART_TURNOVER to transactionAmount, *productProperties(tagInformation))

    //</editor-fold>

    //<editor-fold desc="Content lists and portals">

    fun tagClickGenericModule(moduleTitle: String?, buttonText: String, buttonUrl: String, index: Int) =
            click(CLICK_NAVIGATION, buttonText, "module", CLICK_CHAPTER2 to moduleTitle, TARGET_URL to buttonUrl, CLICK_INDEX to index)

    /**
     * Content portal clicks carry the portal's URL as target; entity portal clicks have no target.
     */
    fun tagClickOnContentPortal(portalName: String?, portalUrl: String?, frontPageUrl: String?, portalBlocIndex: Int) =
            click(CLICK_NAVIGATION, portalName, PORTAL, TARGET_URL to portalUrl, SOURCE_URL to frontPageUrl, CLICK_INDEX to portalBlocIndex)

    fun tagClickOnEntityPortal(portalName: String?, frontPageUrl: String?, portalBlocIndex: Int) =
            click(CLICK_NAVIGATION, portalName, PORTAL, SOURCE_URL to frontPageUrl, CLICK_INDEX to portalBlocIndex)

    /**
     * index goes out as click_index, with the folder name in chapter 2.
     */
    fun tagFolderContentOpening(index: Int, folderName: String?, contentTitle: String?, contentRelativeUrl: String?) =
            click(CLICK_NAVIGATION, contentTitle, FOLDER, CLICK_CHAPTER2 to folderName, TARGET_URL to contentRelativeUrl, CLICK_INDEX to index)

    /**
     * The folder header adds chapter 3 "entete" and has no index.
     */
    fun tagFolderHeaderContentOpening(folderName: String?, contentTitle: String?, contentRelativeUrl: String?) =
            click(CLICK_NAVIGATION, contentTitle, FOLDER, CLICK_CHAPTER2 to folderName, CLICK_CHAPTER3 to "entete",
                    TARGET_URL to contentRelativeUrl)

    fun tagFolderReadMore(title: String?, sourceRelativeUrl: String?) =
            click(CLICK_NAVIGATION, "voir_plus", FOLDER, CLICK_CHAPTER2 to title, SOURCE_URL to sourceRelativeUrl)

    fun tagFolderReadMorePortal(folderName: String?, portalName: String?, portalBlocUrl: String?, portalBlocIndex: Int) =
            click(CLICK_NAVIGATION, "voir_plus", FOLDER, CLICK_CHAPTER2 to folderName, CLICK_CHAPTER3 to portalName,
                    TARGET_URL to portalBlocUrl, CLICK_INDEX to portalBlocIndex)

    /**
     * A click on the headline content: chapter 1 une, chapter 2 the front page's name.
     */
    fun tagHeaderContentOpening(frontPageRelativeUrl: String?, headerContentTitle: String?, frontPageName: String?) =
            click(CLICK_NAVIGATION, headerContentTitle, "une", CLICK_CHAPTER2 to frontPageName, SOURCE_URL to frontPageRelativeUrl)

    /**
     * The click name and target URL come from the list link item itself.
     */
    fun tagListLinkClick(listLinkItem: ListLinkItem, frontPageName: String?, portalBlocUrl: String?) =
            click(CLICK_NAVIGATION, listLinkItem.title, "liens", CLICK_CHAPTER2 to frontPageName, TARGET_URL to listLinkItem.url,
                    SOURCE_URL to portalBlocUrl)

    fun tagPictoLinkPortalMenuClick(menuEntityName: String, menuUrl: String, portalBlockUrl: String) =
            click(CLICK_NAVIGATION, menuEntityName, "pictos", TARGET_URL to menuUrl, SOURCE_URL to portalBlockUrl)

    /**
     * Sends the query and result count as ise_keyword and ise_result_number, with no page or click
     * properties.
     */
    fun tagSearch(query: String, resultNumber: Int) = send(SEARCH_DISPLAY, ISE_KEYWORD to query, ISE_RESULT_NUMBER to resultNumber)

    /**
     * clickedPosition is sent unchanged as ise_click_rank.
     */
    fun tagSearchResultClick(query: String, resultNumber: Int, clickedPosition: Int) =
            send(SEARCH_CLICK, ISE_KEYWORD to query, ISE_RESULT_NUMBER to resultNumber, ISE_CLICK_RANK to clickedPosition)

    //</editor-fold>

    //<editor-fold desc="Home">

    fun tagHorizontalMenuClick(menuName: String, menuUrl: String, frontPageUrl: String) =
            click(CLICK_NAVIGATION, menuName, "menu_horizontal", TARGET_URL to menuUrl, SOURCE_URL to frontPageUrl)

    /**
     * A swipe of the horizontal menu is also a navigation click, told apart from a tap only by its
     * chapter.
     */
    fun tagHorizontalMenuSwipe(menuName: String, menuUrl: String, frontPageUrl: String) =
            click(CLICK_NAVIGATION, menuName, "menu_horizontal_balayage", TARGET_URL to menuUrl, SOURCE_URL to frontPageUrl)

    /**
     * The headline tab is the only tab-bar click with a target URL.
     */
    fun tagTabBarHeadline(frontPageRelativeUrl: String) = click(CLICK_NAVIGATION, "une", TAB_BAR, TARGET_URL to frontPageRelativeUrl)

    fun tagTabBarKiosk() = click(CLICK_NAVIGATION, KIOSK, TAB_BAR)

    fun tagTabBarMenu() = click(CLICK_NAVIGATION, MENU, TAB_BAR)

    fun tagTabBarMyNews() = click(CLICK_NAVIGATION, "mes_actus", TAB_BAR)

    fun tagTabBarTimeline() = click(CLICK_NAVIGATION, "fil_info", TAB_BAR)

    /** The theme is the night mode chosen in the display settings (AppCompatDelegate values). */
    fun tagUserChangeThemeSetting(theme: Int) = click(CLICK_ACTION, "changement_theme", "parametres_affichage",
            THEME to when (theme) {
                // Example: MODE_NIGHT_YES gives sombre, and MODE_NIGHT_FOLLOW_SYSTEM or any other
                // value gives systeme.
                AppCompatDelegate.MODE_NIGHT_YES -> DARK
                AppCompatDelegate.MODE_NIGHT_NO -> LIGHT
                else -> SYSTEM
            })

    //</editor-fold>

    //<editor-fold desc="Kiosk">

    fun tagKioskPromoDisplay(promoUrl: String?, isWeekEdition: Boolean, pianoAnalyticProperties: PianoAnalyticProperties?) =
            promotion(PUBLISHER_IMPRESSION, KIOSK_PROMO, promoUrl, WEEK_EDITION to isWeekEdition, piano = pianoAnalyticProperties)

    /**
     * The more button sends voir_plus as its click label, with the edition name and the week
     * edition flag.
     */
    fun tagKioskPromoMoreClick(editionName: String?, promoUrl: String?, isWeekEdition: Boolean, pianoAnalyticProperties: PianoAnalyticProperties?) =
            promotion(PUBLISHER_CLICK, KIOSK_PROMO, promoUrl, CLICK to "voir_plus", EDITION to editionName, WEEK_EDITION to isWeekEdition,
                    piano = pianoAnalyticProperties)

    /** The rank is 1 for the first product of the promotion. */
    fun tagKioskPromoProductClick(editionName: String?, editionUrl: String?, promoUrl: String?, rank: Int, isWeekEdition: Boolean,
                                  pianoAnalyticProperties: PianoAnalyticProperties?) =
            promotion(PUBLISHER_CLICK, KIOSK_PROMO, promoUrl, CLICK to editionName, EDITION to editionName, ONSITEAD_URL to editionUrl,
                    CLICK_INDEX to rank, WEEK_EDITION to isWeekEdition, piano = pianoAnalyticProperties)

    /**
     * A scroll through the kiosk promotion is an action click, not a publisher event.
     */
    fun tagKioskPromoScroll(promoUrl: String?, pianoAnalyticProperties: PianoAnalyticProperties?) =
            click(CLICK_ACTION, "defilement", KIOSK_PROMO, SOURCE_URL to promoUrl, piano = pianoAnalyticProperties)

    //</editor-fold>

    //<editor-fold desc="Menu">

    fun tagMenuConnection() = click(CLICK_NAVIGATION, CONNECTION, MENU)

    fun tagMenuLegalInformations() = click(CLICK_NAVIGATION, "informations_legales", MENU)

    /**
     * The only action among the fixed menu clicks; the others are navigation.
     */
    fun tagMenuLogOut() = click(CLICK_ACTION, "deconnexion", MENU)

    fun tagMenuProfile() = click(CLICK_NAVIGATION, "profil", MENU)

    fun tagMenuSearch() = click(CLICK_NAVIGATION, "recherche", MENU)

    fun tagMenuSettings() = click(CLICK_NAVIGATION, "parametres", MENU)

    /**
     * A null edition id leaves edition_id out.
     */
    fun tagMenuEditionSelection(editionId: String?) = click(CLICK_ACTION, "selection_edition", MENU, EDITION_ID to editionId)

    fun tagMenuEditionDeselection(editionId: String?) = click(CLICK_ACTION, "deselection_edition", MENU, EDITION_ID to editionId)

    fun tagMenuFolderFold(currentItem: String?, blockTitle: String?) =
            click(CLICK_ACTION, currentItem, MENU, CLICK_CHAPTER2 to blockTitle, CLICK_CHAPTER3 to "replier")

    /**
     * Folding and unfolding differ only by chapter 3.
     */
    fun tagMenuFolderUnfold(currentItem: String?, blockTitle: String?) =
            click(CLICK_ACTION, currentItem, MENU, CLICK_CHAPTER2 to blockTitle, CLICK_CHAPTER3 to "deplier")

    /**
     * Each menu item kind goes through menuItemClick with its own menu_item_type value.
     */
    fun tagMenuEdition(currentItem: String, screenRelativeUrl: String, blockTitle: String?, folderTitle: String?) =
            menuItemClick(CLICK_NAVIGATION, "edition", currentItem, screenRelativeUrl, blockTitle, folderTitle)

    /** An external item leaves the app: an exit click. */
    fun tagMenuExternal(currentItem: String, screenRelativeUrl: String, blockTitle: String?, folderTitle: String?) =
            menuItemClick(CLICK_EXIT, "externe", currentItem, screenRelativeUrl, blockTitle, folderTitle)

    fun tagMenuHighlighted(currentItem: String, screenRelativeUrl: String, blockTitle: String?, folderTitle: String?) =
            menuItemClick(CLICK_NAVIGATION, "mise_en_avant", currentItem, screenRelativeUrl, blockTitle, folderTitle)

    fun tagMenuLastContent(currentItem: String, screenRelativeUrl: String, blockTitle: String?, folderTitle: String?) =
            menuItemClick(CLICK_NAVIGATION, "derniers_contenus", currentItem, screenRelativeUrl, blockTitle, folderTitle)

    fun tagMenuListByBlock(currentItem: String, screenRelativeUrl: String, blockTitle: String?, folderTitle: String?) =
            menuItemClick(CLICK_NAVIGATION, "liste_par_bloc", currentItem, screenRelativeUrl, blockTitle, folderTitle)

    fun tagMenuListContent(currentItem: String, screenRelativeUrl: String, blockTitle: String?, folderTitle: String?) =
            menuItemClick(CLICK_NAVIGATION, "liste_contenus", currentItem, screenRelativeUrl, blockTitle, folderTitle)

    /**
     * Same as the other menu item kinds, with type portail.
     */
    fun tagMenuPortal(currentItem: String, screenRelativeUrl: String, blockTitle: String?, folderTitle: String?) =
            menuItemClick(CLICK_NAVIGATION, "portail", currentItem, screenRelativeUrl, blockTitle, folderTitle)

    /** An item of the menu, of the given kind: its block and folder are the click's chapters. */
    private fun menuItemClick(type: String, kind: String, currentItem: String, screenRelativeUrl: String, blockTitle: String?,
                              folderTitle: String?) =
            click(type, currentItem, MENU, CLICK_CHAPTER2 to blockTitle, CLICK_CHAPTER3 to folderTitle, TARGET_URL to screenRelativeUrl,
                    MENU_ITEM_TYPE to kind)

    //</editor-fold>

    //<editor-fold desc="Campaign tracking of links">

    /**
     * Names of the Piano campaign parameters in the uri's query, in their order; null for a null
     * uri, a uri without query (or not hierarchical) or a query without such parameter.
     */
    fun extractTrackingPropertiesInTheUri(uri: Uri?): List<String>? {
        // A non-hierarchical uri can't be asked for its query names, so it gives null, as a null
        // uri does.
        if (uri == null || !uri.isHierarchical) return null
        // Returns names only, not values. "?at_medium=push&id=3&at_campaign=c" gives [at_medium,
        // at_campaign], and "?id=3" gives null.
        return uri.queryParameterNames.filter { it.startsWith(CAMPAIGN_PARAMETER_PREFIX) }.ifEmpty { null }
    }

    /**
     * The url with the tracking properties added to its query; a property the url already has
     * keeps the url's value. An empty map gives the url unchanged.
     */
    fun addTrackingPropertiesInTheUrl(url: String, trackingProperties: Map<String, String>?): String {
        // A null or empty map returns the url as it is, without parsing it.
        if (trackingProperties.isNullOrEmpty()) return url
        val uri = Uri.parse(url)
        val builder = uri.buildUpon()
        // A name already in the query is skipped, so the link's own value wins:
        // "/a?at_medium=push" with at_medium=email and at_campaign=c gives
        // "/a?at_medium=push&at_campaign=c".
        trackingProperties.filterKeys { uri.getQueryParameter(it) == null }
                .forEach { (name, value) -> builder.appendQueryParameter(name, value) }
        return builder.build().toString()
    }

    //</editor-fold>
}
