/*
 * Routes the app's analytics events to three tracking backends: the Piano helper through its
 * INSTANCE object, the static ChartbeatHelper, and the Weborama helper through its INSTANCE
 * object. Most screen-view methods send a Piano screen tag and then make one Chartbeat call,
 * either a matching track method or doNotTrackScreen. Click and display methods usually reach
 * Piano only, and many of them return early when a required string argument is empty as
 * StringUtils.isEmpty judges it. The nested static classes group the events by app area, and no
 * method here keeps state of its own.
 */
package com.e_i.presse.helpers.analytics;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.e_i.presse.businessmodel.ConnectionType;
import com.e_i.presse.businessmodel.editorial.AnalyticsDimensions;
import com.e_i.presse.businessmodel.editorial.Keyword;
import com.e_i.presse.businessmodel.editorial.PianoAnalyticProperties;
import com.e_i.presse.businessmodel.editorial.content.ContentBase;
import com.e_i.presse.businessmodel.editorial.content.ContentType;
import com.e_i.presse.businessmodel.editorial.history.HistorySettings;
import com.e_i.presse.businessmodel.editorial.layout.ScreenLayout;
import com.e_i.presse.businessmodel.menu.ContentTypeFilter;
import com.e_i.presse.businessmodel.newspaper.DatedEdition;
import com.e_i.presse.businessmodel.purchase.Product;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.helpers.suggestion.UserPath;
import com.e_i.presse.repository.content.object.ListLinkItem;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every member is static and the class has no fields besides two constants, so callers use calls
 * such as AnalyticsHelper.tagMenuScreen() or AnalyticsHelper.Menu.tagMenuSearch() without creating
 * an instance.
 */
public class AnalyticsHelper {

    /**
     * The External PSO methods put this dimension key, together with PSO_DIMENSION_VALUE, into a
     * fresh AnalyticsDimensions object.
     */
    private static final String MAIN_THEME_DIMENSION = "15";
    private static final String PSO_DIMENSION_VALUE = "Pour Sortir";

    //<editor-fold desc="General">

    public static String addTrackingPropertiesInTheUrl(String url, Map<String, String> trackingProperties) {
        // Returns whatever PianoAnalyticsHelper produces, unchanged. How the tracking properties
        // get merged into the URL is decided there and not in this class.
        return PianoAnalyticsHelper.INSTANCE.addTrackingPropertiesInTheUrl(url, trackingProperties);
    }

    public static void initializeXiti(Context context) {
        // Only the Piano helper receives the context here. Chartbeat and Weborama are not set up
        // by this method.
        PianoAnalyticsHelper.INSTANCE.initialize(context);
    }

    /**
     * The dark-mode flag reaches Piano only. No other backend is told about the color mode.
     */
    public static void setColorMode(boolean colorModeIsDark) {
        PianoAnalyticsHelper.INSTANCE.setColorMode(colorModeIsDark);
    }

    /**
     * The advertising id goes to Weborama only. Piano and Chartbeat do not receive it through this
     * class.
     */
    public static void setUserAdId(String adId) {
        WeboramaAnalyticsHelper.INSTANCE.setUserAdId(adId);
    }

    /**
     * Login state is reported to Chartbeat alone. The disconnected and subscribed variants below
     * follow the same single-backend pattern.
     */
    public static void setUserConnected() {
        ChartbeatHelper.trackUserConnected();
    }

    /**
     * Applies consent to each backend in a fixed sequence: Piano first through setXitiMode, then
     * Chartbeat, then Weborama. xitiOptOutMode goes in as setXitiMode's first parameter, which is
     * the advertising-id opt-out.
     */
    public static void setUserConsent(Context context, boolean googleAllowed, boolean xitiAllowed, boolean chartbeatAllowed, boolean weboramaAllowed, boolean xitiOptOutMode) {
        // setXitiMode takes its arguments as (opt-out, allowed), and it swaps them when it
        // forwards to Piano.
        setXitiMode(xitiOptOutMode, xitiAllowed);
        ChartbeatHelper.setUserConsent(context, chartbeatAllowed);
        WeboramaAnalyticsHelper.INSTANCE.setUserConsent(weboramaAllowed);
    }

    public static void setUserDisconnected() {
        ChartbeatHelper.trackUserDisconnected();
    }

    /**
     * The same label is sent to both Piano and Weborama, so both backends see an identical edition
     * name.
     */
    public static void setUserEdition(String xitiEditionLabel) {
        PianoAnalyticsHelper.INSTANCE.setUserEdition(xitiEditionLabel);
        WeboramaAnalyticsHelper.INSTANCE.setEditionName(xitiEditionLabel);
    }

    public static void setUserSubscribed() {
        ChartbeatHelper.trackUserSubscribed();
    }

    /**
     * The parameter order here is (advertisingIdOptOut, xitiIsAlloed), but Piano's setXitiMode
     * receives (xitiIsAlloed, advertisingIdOptOut). Keep the swap when you change either
     * signature, or the consent flags end up crossed.
     */
    public static void setXitiMode(boolean advertisingIdOptOut, boolean xitiIsAlloed) {
        PianoAnalyticsHelper.INSTANCE.setXitiMode(xitiIsAlloed, advertisingIdOptOut);
    }

    public static void setXitiXtId(String xtid) {
        PianoAnalyticsHelper.INSTANCE.setUserXtId(xtid);
    }

    public static void tagCancelPopUp(String popupTitle, String popupCtaTitle) {

    }

    /**
     * This is a typical settings-style screen: Piano gets a screen tag, and Chartbeat gets
     * doNotTrackScreen instead of a track call.
     */
    public static void tagCitiesScreen() {
        PianoAnalyticsHelper.INSTANCE.tagCitySearchScreen();
        ChartbeatHelper.doNotTrackScreen();
    }

    public static void tagClickCreationUserAccount() {
        PianoAnalyticsHelper.INSTANCE.tagClickCreationUserAccount();
    }

    /**
     * The click is dropped when the button text or the button URL is empty. moduleTitle is not
     * checked, and index is passed through unchanged.
     */
    public static void tagClickGenericModule(String moduleTitle, String buttonText, String buttonUrl, int index) {
        if (StringUtils.isEmpty(buttonText)) {
            return;
        }
        if (StringUtils.isEmpty(buttonUrl)) {
            return;
        }
        PianoAnalyticsHelper.INSTANCE.tagClickGenericModule(moduleTitle, buttonText, buttonUrl, index);
    }

    /**
     * The URL goes to Piano together with the properties. The in-detail variant below calls a
     * separate Piano method.
     */
    public static void tagClickOnAddCommentButton(String commentactionurl, PianoAnalyticProperties pianoAnalyticProperties) {
        PianoAnalyticsHelper.INSTANCE.tagClickOnAddCommentButton(commentactionurl, pianoAnalyticProperties);
    }

    public static void tagClickOnAddCommentButtonInContentDetail(String sourceUrl, PianoAnalyticProperties pianoAnalyticProperties) {
        PianoAnalyticsHelper.INSTANCE.tagClickOnAddCommentButtonInContentDetail(sourceUrl, pianoAnalyticProperties);
    }

    public static void tagClickOnAddTown(String screenName, String cityId) {

    }

    public static void tagClickOnChangeOfferInKiosk() {
        PianoAnalyticsHelper.INSTANCE.tagClickOnChangeOfferInKiosk();
    }

    public static void tagClickOnChangeOfferInPaywall() {
        PianoAnalyticsHelper.INSTANCE.tagClickOnChangeOfferInPaywall();
    }

    public static void tagClickOnClosePopUp(String screenName, String cityId) {

    }

    /**
     * The public name says content detail, but the Piano method it reaches is the plain
     * tagClickOnCommentButton.
     */
    public static void tagClickOnCommentButtonInContentDetail(String commentactionurl, PianoAnalyticProperties pianoAnalyticProperties) {
        PianoAnalyticsHelper.INSTANCE.tagClickOnCommentButton(commentactionurl, pianoAnalyticProperties);
    }

    public static void tagClickOnConnectionInComments() {

    }

    public static void tagClickOnConnectionInInAppPurchase() {

    }

    public static void tagClickOnConnectionInKiosk() {

    }

    /**
     * This paywall connection click is the only connection-click variant here that calls Piano.
     */
    public static void tagClickOnConnectionInPaywall() {
        PianoAnalyticsHelper.INSTANCE.tagPaywallClickConnection();
    }

    public static void tagClickOnConnectionInReadLaterList() {

    }

    public static void tagClickOnConnectionInRestorePurchase() {

    }

    public static void tagClickOnDontRateAppButton() {

    }

    public static void tagClickOnDontReallyLikeAppButton() {

    }

    public static void tagClickOnEditionWithEssentialSubscription() {

    }

    /**
     * Both the target screen name and the button title must be non-empty. The event is recorded as
     * Piano's subscribe-button click on a kiosk edition.
     */
    public static void tagClickOnEditionWithoutSubscription(String targetScreenName, String buttonTitle) {
        if (StringUtils.isEmpty(targetScreenName)) {
            return;
        }
        if (StringUtils.isEmpty(buttonTitle)) {
            return;
        }
        PianoAnalyticsHelper.INSTANCE.tagClickOnSubscribeButtonOnKioskEdition(targetScreenName, buttonTitle);
    }

    public static void tagClickOnElectionSettings(ElectionOrigin electionOrigin, String screenName, String cityId) {

    }

    public static void tagClickOnGoToReadLaterContentList(boolean hasItemInList) {

    }

    public static void tagClickOnIgnoreButtonInInAppScreen() {

    }

    public static void tagClickOnKeyword(Keyword keyword) {

    }

    public static void tagClickOnLikeAppButton() {

    }

    public static void tagClickOnMoreInfoForEssentialInPaywall() {

    }

    /**
     * A "more info" click in the paywall is recorded as a paywall product click on the Piano side.
     */
    public static void tagClickOnMoreInfoInPaywall() {
        PianoAnalyticsHelper.INSTANCE.tagPaywallClickProduct();
    }

    /**
     * The screen the notification leads to and the notification id are passed to Piano's
     * notification-opening tag unchanged.
     */
    public static void tagClickOnNotification(String targetScreenName, String notificationId) {
        PianoAnalyticsHelper.INSTANCE.tagNotificationOpening(targetScreenName, notificationId);
    }

    public static void tagClickOnRateAppButton() {

    }

    /**
     * Each read-later method below maps to its own Piano method, so the place of the click
     * (detail, list, folder, notification, related content) is decided by which wrapper the caller
     * picks.
     */
    public static void tagClickOnReadLaterInContentDetail(String targetScreenName, String title, boolean addToList, PianoAnalyticProperties pianoAnalyticProperties) {
        PianoAnalyticsHelper.INSTANCE.tagClickOnReadLaterButtonInContentDetail(targetScreenName, title, addToList, pianoAnalyticProperties);
    }

    /**
     * portalBloc and the properties are forwarded untouched. No argument is checked before the
     * Piano call.
     */
    public static void tagClickOnReadLaterInContentList(String targetScreenName, String source, boolean addToList, String portalBloc, PianoAnalyticProperties pianoAnalyticProperties) {
        PianoAnalyticsHelper.INSTANCE.tagClickOnReadLaterButtonInContentList(targetScreenName, source, addToList, portalBloc, pianoAnalyticProperties);
    }

    public static void tagClickOnReadLaterInFolder(String targetScreenName, String source, boolean addToList, String portalBloc, PianoAnalyticProperties pianoAnalyticProperties) {
        PianoAnalyticsHelper.INSTANCE.tagClickOnReadLaterButtonInFolder(targetScreenName, source, addToList, portalBloc, pianoAnalyticProperties);
    }

    /**
     * Unlike the other read-later variants, this one carries only the screen name and notification
     * id, with no add/remove flag.
     */
    public static void tagClickOnReadLaterInNotification(String targetScreenName, String notificationId) {
        PianoAnalyticsHelper.INSTANCE.tagClickOnReadLaterButtonInNotification(targetScreenName, notificationId);
    }

    public static void tagClickOnReadLaterInRelatedContent(String targetScreenName, String source, boolean addToList,String portalBloc, PianoAnalyticProperties pianoAnalyticProperties) {
        PianoAnalyticsHelper.INSTANCE.tagClickOnReadLaterInRelatedContent(targetScreenName, source, addToList,portalBloc, pianoAnalyticProperties);
    }

    public static void tagClickOnReadMoreCommentButtonInContentDetail(String commentactionurl, PianoAnalyticProperties pianoAnalyticProperties) {
        PianoAnalyticsHelper.INSTANCE.tagClickOnReadMoreCommentButtonInContentDetail(commentactionurl, pianoAnalyticProperties);
    }

    public static void tagClickOnRemindMeLater() {

    }

    public static void tagClickOnRemoveTown(String screenName, String cityId) {

    }

    public static void tagClickOnSendDiscontentmentInformation(String contentId) {

    }

    /**
     * The content URL and the properties are forwarded to Piano's generic share tag.
     */
    public static void tagClickOnShareButtonInContentDetail(String contentUrl, PianoAnalyticProperties pianoAnalyticProperties) {
        PianoAnalyticsHelper.INSTANCE.tagClickOnShareButton(contentUrl, pianoAnalyticProperties);
    }

    /**
     * isPooolPaywall is a boxed Boolean and is passed on without a null check, so what a null
     * value means is up to the Piano helper.
     */
    public static void tagClickOnSubscribeButtonOnPaywall(String buttonTitle, Boolean isPooolPaywall) {
        PianoAnalyticsHelper.INSTANCE.tagClickOnSubscribeButtonOnPaywall(buttonTitle, isPooolPaywall);
    }

    /**
     * Both the button title and the source URL are required. If either is empty, nothing is sent.
     */
    public static void tagClickOnSubscribeButtonOnToolBar(String buttonTitle, String sourceUrl) {
        if (StringUtils.isEmpty(buttonTitle)) {
            return;
        }
        if (StringUtils.isEmpty(sourceUrl)) {
            return;
        }
        PianoAnalyticsHelper.INSTANCE.tagClickOnSubscribeButtonOnToolBar(buttonTitle, sourceUrl);
    }

    public static void tagClickOnUnfoldKeyword() {

    }

    /**
     * The click is skipped when contentId is empty.
     */
    public static void tagClickOncreateAccountButtonInInAppScreen(String contentId) {
        if (StringUtils.isEmpty(contentId)) {
            return;
        }
        PianoAnalyticsHelper.INSTANCE.tagClickOnCreateAccountButtonInInAppScreen(contentId);
    }

    /**
     * The extra properties go to Piano as given, and Chartbeat is told not to track the screen.
     */
    public static void tagConnectionScreen(Map<String, String> additionalProperties) {
        PianoAnalyticsHelper.INSTANCE.tagConnectionScreen(additionalProperties);
        ChartbeatHelper.doNotTrackScreen();
    }

    /**
     * A null content skips both backends entirely. testProperties may be null, and
     * tagContentGalleryScreen relies on that.
     */
    public static void tagContentDetailScreen(@Nullable ContentBase content, @Nullable HashMap<String, String> testProperties) {
        if (content != null) {
            // Piano is called before Chartbeat. Both receive the same ContentBase.
            PianoAnalyticsHelper.INSTANCE.tagContentDetailScreen(content, testProperties);
            ChartbeatHelper.trackContentDetailScreen(content);
        }
    }

    /**
     * Gallery views are recorded exactly like content detail views, with no test properties. A
     * null content is therefore ignored too.
     */
    public static void tagContentGalleryScreen(ContentBase content) {
        tagContentDetailScreen(content, null);
    }

    /**
     * Returns early when the relative URL is empty, so neither backend sees the screen.
     */
    public static void tagContentListScreen(String homepageRelativeUrl, PianoAnalyticProperties pianoAnalyticProperties, AnalyticsDimensions appDimensions, int heightReached, Map<String, String> pagesScrolled) {
        if (StringUtils.isEmpty(homepageRelativeUrl)) {
            return;
        }
        // Piano's tagContentListScreen also serves tagMainListScreen and tagTimelineScreen, and
        // the callers differ only in the last three arguments. This caller sends (null title,
        // heightReached, pagesScrolled). Main list sends (title, null, null), and timeline sends
        // (null, null, null).
        PianoAnalyticsHelper.INSTANCE.tagContentListScreen(homepageRelativeUrl, pianoAnalyticProperties, appDimensions, null, heightReached, pagesScrolled);
        // Chartbeat receives the same URL and dimensions, but not the scroll depth.
        ChartbeatHelper.trackContentListScreen(homepageRelativeUrl, appDimensions);
    }

    /**
     * The customer area is sent to Piano as its profile screen. tagProfileScreen below reaches
     * Chartbeat only.
     */
    public static void tagCustomerAreaScreen() {
        PianoAnalyticsHelper.INSTANCE.tagProfileScreen();
        ChartbeatHelper.doNotTrackScreen();
    }

    public static void tagDisplayOfDeviceLimitDialog(ConnectionType connectionType) {

    }

    /**
     * The city id goes to Piano's election notification settings tag, and Chartbeat does not track
     * this screen.
     */
    public static void tagElectionSettingsScreen(String cityId) {
        PianoAnalyticsHelper.INSTANCE.tagElectionNotificationSettingsScreen(cityId);
        ChartbeatHelper.doNotTrackScreen();
    }

    public static void tagFacebookConnection() {
        PianoAnalyticsHelper.INSTANCE.tagFacebookConnection();
    }

    /**
     * Picking a favorite edition is recorded as Piano's kiosk edition settings screen, and
     * Chartbeat is not called.
     */
    public static void tagFavoriteEditionSelectionScreenView() {
        PianoAnalyticsHelper.INSTANCE.tagKioskEditionSettingsScreen();
    }

    /**
     * The arguments map goes to Piano's front-page settings tag unchanged.
     */
    public static void tagFrontPageLayoutSettingsScreen(Map<String, String> argumentsMap) {
        PianoAnalyticsHelper.INSTANCE.tagFrontPageSettingsScreen(argumentsMap);
        ChartbeatHelper.doNotTrackScreen();
    }

    public static void tagGoogleConnection() {
        PianoAnalyticsHelper.INSTANCE.tagGoogleConnection();
    }

    public static void tagHistoryActivationStatus(boolean activationStatus) {

    }

    public static void tagHistoryDuration(HistorySettings.Duration duration) {

    }

    /**
     * Like the other settings screens, this sends a Piano screen tag followed by doNotTrackScreen.
     */
    public static void tagHistorySettingsScreen() {
        PianoAnalyticsHelper.INSTANCE.tagHistorySettingsScreen();
        ChartbeatHelper.doNotTrackScreen();
    }

    /**
     * Both the message id and the call-to-action title must be non-empty before Piano is called.
     */
    public static void tagInAppMessageClicked(String id, String callToActionTitle) {
        if (StringUtils.isEmpty(id)) {
            return;
        }
        if (StringUtils.isEmpty(callToActionTitle)) {
            return;
        }
        PianoAnalyticsHelper.INSTANCE.tagInAppMessageClicked(id, callToActionTitle);
    }

    /**
     * The four display variants and the four validate-click variants each map one-to-one to a
     * Piano method with the same use-case suffix, with no arguments or checks.
     */
    public static void tagInAppMessageDialogPurchaseRestorationDisplayUC1() {
        PianoAnalyticsHelper.INSTANCE.tagInAppMessageDialogPurchaseRestorationDisplayUC1();
    }

    public static void tagInAppMessageDialogPurchaseRestorationDisplayUC2() {
        PianoAnalyticsHelper.INSTANCE.tagInAppMessageDialogPurchaseRestorationDisplayUC2();
    }

    public static void tagInAppMessageDialogPurchaseRestorationDisplayUC3() {
        PianoAnalyticsHelper.INSTANCE.tagInAppMessageDialogPurchaseRestorationDisplayUC3();
    }

    public static void tagInAppMessageDialogPurchaseRestorationDisplayUC4() {
        PianoAnalyticsHelper.INSTANCE.tagInAppMessageDialogPurchaseRestorationDisplayUC4();
    }

    public static void tagInAppMessageDialogPurchaseRestorationUC1ValidateClick() {
        PianoAnalyticsHelper.INSTANCE.tagInAppMessageDialogPurchaseRestorationUC1ValidateClick();
    }

    public static void tagInAppMessageDialogPurchaseRestorationUC2ValidateClick() {
        PianoAnalyticsHelper.INSTANCE.tagInAppMessageDialogPurchaseRestorationUC2ValidateClick();
    }

    public static void tagInAppMessageDialogPurchaseRestorationUC3ValidateClick() {
        PianoAnalyticsHelper.INSTANCE.tagInAppMessageDialogPurchaseRestorationUC3ValidateClick();
    }

    public static void tagInAppMessageDialogPurchaseRestorationUC4ValidateClick() {
        PianoAnalyticsHelper.INSTANCE.tagInAppMessageDialogPurchaseRestorationUC4ValidateClick();
    }

    /**
     * Unlike tagInAppMessageClicked, the id is not checked here, so an empty id still reaches
     * Piano.
     */
    public static void tagInAppMessageDisplayed(String id) {
        PianoAnalyticsHelper.INSTANCE.tagInAppMessageDisplayed(id);

    }

    /**
     * The list is declared non-null and is forwarded whole. An empty list still produces a Piano
     * call.
     */
    public static void tagInAppProductDisplay(@NonNull List<Product.TagInformation> tagInformation) {
        PianoAnalyticsHelper.INSTANCE.tagInAppProductDisplay(tagInformation);
    }

    public static void tagInAppPurchaseAccountScreen() {
        PianoAnalyticsHelper.INSTANCE.tagInAppPurchaseAccountScreen();
    }

    /**
     * The screen arguments go to Piano, and Chartbeat is told not to track the purchase screen.
     */
    public static void tagInAppPurchaseScreen(Map<String, String> screenArguments) {
        PianoAnalyticsHelper.INSTANCE.tagInAppPurchaseScreen(screenArguments);
        ChartbeatHelper.doNotTrackScreen();
    }

    public static void tagInAppSettingsScreen() {
        PianoAnalyticsHelper.INSTANCE.tagInAppSettingsScreen();
        ChartbeatHelper.doNotTrackScreen();
    }

    /**
     * The kiosk is one of the few non-content screens that gets a real Chartbeat track call
     * instead of doNotTrackScreen.
     */
    public static void tagKioskScreen(HashMap<String, String> screenArguments) {
        PianoAnalyticsHelper.INSTANCE.tagKioskScreen(screenArguments);
        ChartbeatHelper.trackKioskScreen();
    }

    /**
     * Piano is skipped when mobilePageUrl is empty, but Chartbeat is still called with the filter,
     * the URL and the dimensions. An empty URL therefore reaches Chartbeat only.
     */
    public static void tagLastContentListScreen(ContentTypeFilter contentTypeFilter, String mobilePageUrl, PianoAnalyticProperties pianoAnalyticProperties, AnalyticsDimensions appDimensions, Map<String, String> pagesScrolled) {
        if (!StringUtils.isEmpty(mobilePageUrl)) {
            PianoAnalyticsHelper.INSTANCE.tagLastContentListScreen(mobilePageUrl, pianoAnalyticProperties, appDimensions, pagesScrolled);
        }
        ChartbeatHelper.trackLastContentScreen(contentTypeFilter, mobilePageUrl, appDimensions);
    }

    public static void tagLibraryScreen() {
        PianoAnalyticsHelper.INSTANCE.tagLibraryScreen();
    }

    /**
     * Returns early on an empty listName. Chartbeat's home-screen tracking receives the dimensions
     * and title but not the list name.
     */
    public static void tagMainListScreen(String listName, PianoAnalyticProperties pianoAnalyticProperties, AnalyticsDimensions appDimensions, String title) {
        if (StringUtils.isEmpty(listName)) {
            return;
        }
        PianoAnalyticsHelper.INSTANCE.tagContentListScreen(listName, pianoAnalyticProperties, appDimensions, title, null, null);
        ChartbeatHelper.trackHomeScreen(appDimensions, title);
    }

    public static void tagMenuScreen() {
        PianoAnalyticsHelper.INSTANCE.tagMenuScreen();
        ChartbeatHelper.doNotTrackScreen();
    }

    /**
     * A null edition skips both backends. When there is no Milibris format or web URL, only Piano
     * is skipped and Chartbeat still records the edition.
     */
    public static void tagMilibrisFormatScreen(DatedEdition datedEdition) {
        if (datedEdition == null) {
            return;
        }
        if (datedEdition.getFormatMilibris() != null && datedEdition.getFormatMilibris().getWebUrl() != null) {
            PianoAnalyticsHelper.INSTANCE.tagMilibrisScreen(datedEdition.getFormatMilibris().getWebUrl());
        }
        ChartbeatHelper.trackMilibrisScreen(datedEdition);
    }

    /**
     * No argument is checked. heightReached goes to Piano only, while Chartbeat gets just the
     * dimensions.
     */
    public static void tagMyNewsScreen(PianoAnalyticProperties pianoAnalyticProperties, AnalyticsDimensions appDimensions, int heightReached) {
        PianoAnalyticsHelper.INSTANCE.tagMyNewsScreen(pianoAnalyticProperties, appDimensions, heightReached);
        ChartbeatHelper.trackMyNewsScreen(appDimensions);
    }

    /**
     * The test properties go to Piano unchanged.
     */
    public static void tagNotificationSettingsScreen(Map<String, String> testProperties) {
        PianoAnalyticsHelper.INSTANCE.tagNotificationSettingsScreen(testProperties);
        ChartbeatHelper.doNotTrackScreen();
    }

    public static void tagPasswordForgotten() {
        PianoAnalyticsHelper.INSTANCE.tagPasswordForgotten();
    }

    /**
     * Both the edition and its getEdition() value must be present. Otherwise neither the Piano tag
     * nor doNotTrackScreen runs.
     */
    public static void tagPdfFormatScreen(DatedEdition datedEdition) {
        if (datedEdition == null) {
            return;
        }
        if (datedEdition.getEdition() == null) {
            return;
        }

        // Piano identifies the PDF by edition code plus publication date, so two dates of the same
        // edition are told apart.
        PianoAnalyticsHelper.INSTANCE.tagPdfReaderScreen(datedEdition.getEdition().getCode(), datedEdition.getPublicationDate());
        ChartbeatHelper.doNotTrackScreen();
    }

    /**
     * This reaches Chartbeat only. The Piano profile tag is sent by tagCustomerAreaScreen.
     */
    public static void tagProfileScreen() {
        ChartbeatHelper.doNotTrackScreen();
    }

    public static void tagRateScreen() {
        PianoAnalyticsHelper.INSTANCE.tagRatingScreen();
        ChartbeatHelper.doNotTrackScreen();
    }

    /**
     * contentNumbers is the count Piano receives for the read-later list. Zero is passed on like
     * any other value.
     */
    public static void tagReadLaterContentListScreen(int contentNumbers, Map<String, String> additionalProperties) {
        PianoAnalyticsHelper.INSTANCE.tagReadLaterScreen(contentNumbers, additionalProperties);
        ChartbeatHelper.doNotTrackScreen();
    }

    public static void tagRegularConnection() {
        PianoAnalyticsHelper.INSTANCE.tagRegularConnection();
    }

    /**
     * The RGPD settings screen is recorded under Piano's Didomi settings tag.
     */
    public static void tagRgpdSettingsScreen() {
        PianoAnalyticsHelper.INSTANCE.tagDidomiSettingsScreen();
        ChartbeatHelper.doNotTrackScreen();
    }

    /**
     * Piano gets only the properties and dimensions, and Chartbeat does not track search screens.
     */
    public static void tagSearchListScreen(@NonNull String word, PianoAnalyticProperties pianoAnalyticProperties, AnalyticsDimensions appDimensions) {
        PianoAnalyticsHelper.INSTANCE.tagSearchScreen(pianoAnalyticProperties, appDimensions);
        ChartbeatHelper.doNotTrackScreen();
    }

    public static void tagSettingsScreen(Map<String, String> arguments) {
        PianoAnalyticsHelper.INSTANCE.tagSettingsScreen(arguments);
        ChartbeatHelper.doNotTrackScreen();
    }

    /**
     * Returns early on an empty timeline URL. Otherwise Piano gets the content list tag with all
     * three optional arguments null, and Chartbeat gets its timeline track call.
     */
    public static void tagTimelineScreen(String timelineUrl, PianoAnalyticProperties pianoAnalyticProperties, AnalyticsDimensions appDimensions) {
        if (StringUtils.isEmpty(timelineUrl)) {
            return;
        }
        PianoAnalyticsHelper.INSTANCE.tagContentListScreen(timelineUrl, pianoAnalyticProperties, appDimensions, null, null, null);
        ChartbeatHelper.trackTimelineScreen(timelineUrl, appDimensions);
    }

    /**
     * The theme int is forwarded as-is, so its meaning is defined by the caller and the Piano
     * helper.
     */
    public static void tagUserChangeThemeSetting(int theme) {
        PianoAnalyticsHelper.INSTANCE.tagUserChangeThemeSetting(theme);
    }

    /**
     * The checkout tag needs both a product and its tag information. A null at either level
     * silently drops the event.
     */
    public static void tagUserHasBeginCheckout(Product product) {
        if(product == null){
            return;
        }
        if(product.getTagInformation() == null){
            return;
        }
        PianoAnalyticsHelper.INSTANCE.tagInAppProductCheckout(product.getTagInformation());
    }

    public static void tagUserHasLaunchedDigitekaPlayerInDetailContent(String mobileUrl) {

    }

    public static void tagUserHasLaunchedDigitekaPlayerOnHomePage() {

    }

    /**
     * Same guard chain as the checkout tag. transactionAmount is a string that is not checked and
     * goes to Piano ahead of the tag information.
     */
    public static void tagUserHasPurchaseProduct(Product product, String transactionAmount) {
        if(product == null){
            return;
        }
        if(product.getTagInformation() == null){
            return;
        }
        PianoAnalyticsHelper.INSTANCE.tagInAppProductPurchase(transactionAmount, product.getTagInformation());
    }

    public static void tagUserHasResetDevices(ConnectionType remainingMonth) {

    }

    /**
     * User interaction and leaving the app are reported to Chartbeat only.
     */
    public static void tagUserInteraction() {
        ChartbeatHelper.tagUserInteraction();
    }

    public static void tagUserLeftApp() {
        ChartbeatHelper.trackUserLeftApp();
    }

    public static void tagUserProfileDetailScreen() {
        ChartbeatHelper.doNotTrackScreen();
    }

    /**
     * Returns early on an empty commentId. The display variant below uses the same guard.
     */
    public static void tagUserProfileMessageClick(String commentId, PianoAnalyticProperties pianoAnalyticProperties) {
        if (StringUtils.isEmpty(commentId)) {
            return;
        }
        PianoAnalyticsHelper.INSTANCE.tagUserProfileMessageClick(commentId, pianoAnalyticProperties);
    }

    public static void tagUserProfileMessageDisplay(String commentId, PianoAnalyticProperties pianoAnalyticProperties) {
        if (StringUtils.isEmpty(commentId)) {
            return;
        }
        PianoAnalyticsHelper.INSTANCE.tagUserProfileMessageDisplay(commentId, pianoAnalyticProperties);
    }

    /**
     * Piano is skipped on an empty source URL, but doNotTrackScreen runs in every case.
     */
    public static void tagUserProfileScreen(String sourceScreenRelativeUrl, PianoAnalyticProperties pianoAnalyticProperties) {
        if (!StringUtils.isEmpty(sourceScreenRelativeUrl)) {
            PianoAnalyticsHelper.INSTANCE.tagUserProfileScreen(sourceScreenRelativeUrl, pianoAnalyticProperties);
        }
        ChartbeatHelper.doNotTrackScreen();
    }

    /**
     * The account-creation event reaches Piano only.
     */
    public static void userHasSuccessfullyCreatedAnAccount() {
        PianoAnalyticsHelper.INSTANCE.userHasSuccessfullyCreatedAnAccount();
    }

    //</editor-fold>

    //<editor-fold desc="Content">
    public static class Content {

        /**
         * Paywall and Poool events are sent to Piano only. Each wrapper passes its arguments
         * straight through.
         */
        public static void tagPaywallDisplay(){
            PianoAnalyticsHelper.INSTANCE.tagPaywallDisplay();
        }

        /**
         * scenario, widget and button are declared non-null and are not checked further here.
         */
        public static void tagPooolPaywallClick(@NonNull String scenario, @NonNull String widget,@NonNull String button){
            PianoAnalyticsHelper.INSTANCE.tagPooolPaywallClick(scenario,widget,button);
        }

        public static void tagPooolPaywallDisplay(@NonNull String scenario, @NonNull String widget){
            PianoAnalyticsHelper.INSTANCE.tagPooolPaywallDisplay(scenario,widget);
        }

        /**
         * Each recollection button method carries the autoload flag to its own Piano method.
         */
        public static void tagRecollectionCMPButton(boolean autoload){
            PianoAnalyticsHelper.INSTANCE.tagRecollectionCMPButton(autoload);
        }

        public static void tagRecollectionConnectionButton(boolean autoload){
            PianoAnalyticsHelper.INSTANCE.tagRecollectionConnectionButton(autoload);
        }

        public static void tagRecollectionDisplay(){
            PianoAnalyticsHelper.INSTANCE.tagRecollectionDisplay();
        }

        public static void tagRecollectionFoldButton(boolean autoload){
            PianoAnalyticsHelper.INSTANCE.tagRecollectionFoldButton(autoload);
        }

        public static void tagRecollectionSubscribeButton(boolean autoload){
            PianoAnalyticsHelper.INSTANCE.tagRecollectionSubscribeButton(autoload);
        }

        public static void tagSuggestionOpening(UserPath path, String url) {

        }

        public static void tagSuggestionShown(UserPath path, String currentContentId) {

        }

        public static void tagSwipeToArticle(String sourceUrl) {
        }
    }
    //</editor-fold>

    //<editor-fold desc="ContentList">
    public static class ContentList {

        /**
         * The bloc index is forwarded without adjustment, unlike the Kiosk promo click, which adds
         * one.
         */
        public static void tagClickOnContentPortal(String portailName,String portalUrl,String frontPageUrl,int portailBlocIndex){
            PianoAnalyticsHelper.INSTANCE.tagClickOnContentPortal(portailName,portalUrl,frontPageUrl,portailBlocIndex);
        }

        /**
         * Same as the content portal click but without a portal URL.
         */
        public static void tagClickOnEntityPortal(String portailName,String frontPageUrl,int portailBlocIndex){
            PianoAnalyticsHelper.INSTANCE.tagClickOnEntityPortal(portailName, frontPageUrl, portailBlocIndex);
        }

        public static void tagContentOpening(@NonNull String contentSourceScreenRelativeUrl, @NonNull String contentRelativeUrl, boolean isLinkedNews, boolean isLockedContent) {

        }

        /**
         * The folder index, names and relative URL go to Piano unchanged.
         */
        public static void tagFolderContentOpening(int index,String folderName,String contentTitle,String contentRelativeUrl){
            PianoAnalyticsHelper.INSTANCE.tagFolderContentOpening(index,folderName,contentTitle,contentRelativeUrl);
        }

        /**
         * This is the folder-header variant and carries no index.
         */
        public static void tagFolderHeaderContentOpening(String folderName,String contentTitle,String contentRelativeUrl){
            PianoAnalyticsHelper.INSTANCE.tagFolderHeaderContentOpening(folderName,contentTitle,contentRelativeUrl);
        }

        public static void tagFolderReadMore(String title,String sourceRelativeUrl){
            PianoAnalyticsHelper.INSTANCE.tagFolderReadMore(title,sourceRelativeUrl);
        }

        /**
         * The bloc index is passed through unchanged.
         */
        public static void tagFolderReadMorePortal(String folderName,String portailName,String portailBlocUrl,int portailBlocIndex){
            PianoAnalyticsHelper.INSTANCE.tagFolderReadMorePortal(folderName,portailName, portailBlocUrl, portailBlocIndex);
        }

        public static void tagHeaderContentOpening(String frontPageRelativeUrl,String headerContentTitle,String frontPageName) {
            PianoAnalyticsHelper.INSTANCE.tagHeaderContentOpening(frontPageRelativeUrl, headerContentTitle, frontPageName);
        }

        /**
         * The ListLinkItem is handed to Piano whole, together with the front-page name and bloc
         * URL.
         */
        public static void tagListLinkClick(@NonNull ListLinkItem listLinkItem, String frontPageName,String portailBlocUrl) {
            PianoAnalyticsHelper.INSTANCE.tagListLinkClick(listLinkItem, frontPageName, portailBlocUrl);
        }

        public static void tagPictoLinkPortalMenuClick(@NonNull String menuEntityName, @NonNull String menuUrl,@NonNull String portalBlockUrl){
            PianoAnalyticsHelper.INSTANCE.tagPictoLinkPortalMenuClick(menuEntityName,menuUrl,portalBlockUrl);
        }

        /**
         * Piano is sent the portal tag with a null page count, while tagPortalScreenScroll sends
         * the same tag with the pages reached. Chartbeat is called only here, and only when
         * frontPageName is non-empty.
         */
        public static void tagPortalScreen(String frontPageName,@NonNull String frontPageRelativeUrl,PianoAnalyticProperties pianoAnalyticProperties) {
            PianoAnalyticsHelper.INSTANCE.tagPortalScreen(frontPageRelativeUrl, pianoAnalyticProperties, null);
            if(!StringUtils.isEmpty(frontPageName)) {
                ChartbeatHelper.trackPortalScreen(frontPageName, frontPageRelativeUrl, pianoAnalyticProperties);
            }
        }

        /**
         * Scroll depth reuses Piano's portal screen tag with pagesReached filled in, and Chartbeat
         * is not called.
         */
        public static void tagPortalScreenScroll(@NonNull String frontPageRelativeUrl, PianoAnalyticProperties pianoAnalyticProperties, int pagesReached){
            PianoAnalyticsHelper.INSTANCE.tagPortalScreen(frontPageRelativeUrl, pianoAnalyticProperties, pagesReached);
        }

        public static void tagScrollLevel(ScreenLayout screenLayout, int scrollLevel) {

        }

        public static void tagScrollLevel(String frontPageName, int scrollLevel) {

        }

        /**
         * The result count is sent with the query. The result-click variant adds the clicked
         * position.
         */
        public static void tagSearch(@NonNull String query, int resultNumber) {
            PianoAnalyticsHelper.INSTANCE.tagSearch(query, resultNumber);
        }

        public static void tagSearchResultClick(@NonNull String query, int resultNumber, int clickedPosition){
            PianoAnalyticsHelper.INSTANCE.tagSearchResultClick(query, resultNumber, clickedPosition);
        }

        /**
         * The themed screen reaches Piano only. No Chartbeat call is made for it.
         */
        public static void tagThemedScreenView(String frontPageRelativeUrl, PianoAnalyticProperties pianoAnalyticProperties, AnalyticsDimensions appDimensions){
            PianoAnalyticsHelper.INSTANCE.tagThemedScreen(frontPageRelativeUrl, pianoAnalyticProperties, appDimensions);
        }
    }
    //</editor-fold>

    //<editor-fold desc="Home">
    public static class Home {

        public static void tagAppBarConnectButton(){

        }

        public static void tagAppBarCustomerAreaButton(){

        }

        /**
         * A click and a swipe on the horizontal menu carry the same three arguments but map to
         * different Piano methods, tagHorizontalMenuClick and tagHorizontalMenuSwipe.
         */
        public static void tagHorizontalMenuClick(@NonNull String menuName, @NonNull String menuUrl,@NonNull String frontPageUrl){
            PianoAnalyticsHelper.INSTANCE.tagHorizontalMenuClick(menuName, menuUrl, frontPageUrl);
        }

        /**
         * The button title and source URL are both required before the home-screen subscribe click
         * is sent.
         */
        public static void tagSubscribeButtonClickOnHomeScreen(String buttonTitle, String sourceUrl) {
            if (StringUtils.isEmpty(buttonTitle)) {
                return;
            }
            if (StringUtils.isEmpty(sourceUrl)) {
                return;
            }
            PianoAnalyticsHelper.INSTANCE.tagClickOnSubscribeButtonOnHomeScreen(buttonTitle, sourceUrl);
        }

        public static void tagSwipeToMenu(@NonNull String menuName, @NonNull String menuUrl,@NonNull String frontPageUrl){
            PianoAnalyticsHelper.INSTANCE.tagHorizontalMenuSwipe(menuName, menuUrl, frontPageUrl);
        }

        /**
         * The headline tab is the only tab-bar tag that carries an argument, the front page's
         * relative URL.
         */
        public static void tagTabBarHeadline(@NonNull String frontPageRelativeUrl){
            PianoAnalyticsHelper.INSTANCE.tagTabBarHeadline(frontPageRelativeUrl);
        }

        public static void tagTabBarKiosk(){
            PianoAnalyticsHelper.INSTANCE.tagTabBarKiosk();
        }

        public static void tagTabBarMenu(){
            PianoAnalyticsHelper.INSTANCE.tagTabBarMenu();
        }

        public static void tagTabBarMyNews(){
            PianoAnalyticsHelper.INSTANCE.tagTabBarMyNews();
        }

        public static void tagTabBarTimeLine(){
            PianoAnalyticsHelper.INSTANCE.tagTabBarTimeline();
        }
    }
    //</editor-fold>

    //<editor-fold desc="Kiosk">
    public static class Kiosk {

        /**
         * The promo display, more-click and scroll methods forward their arguments to Piano as-is.
         */
        public static void tagKioskPromoDisplay(String promoUrl,boolean isWeekEdition, PianoAnalyticProperties pianoAnalyticProperties){
            PianoAnalyticsHelper.INSTANCE.tagKioskPromoDisplay(promoUrl,isWeekEdition,pianoAnalyticProperties);
        }

        public static void tagKioskPromoMoreClick(String editionName,String promoUrl,boolean isWeekEdition, PianoAnalyticProperties pianoAnalyticProperties){
            PianoAnalyticsHelper.INSTANCE.tagKioskPromoMoreClick(editionName,promoUrl,isWeekEdition,pianoAnalyticProperties);
        }

        /**
         * datedEdition and its getEdition() value are used without null checks, so callers must
         * supply both.
         */
        public static void tagKioskPromoProductClick(DatedEdition datedEdition, String promoUrl,int position,boolean isWeekEdition, PianoAnalyticProperties pianoAnalyticProperties){
            // The Milibris format wins when present, even if its web URL is null. The PDF format
            // is used only when Milibris is absent and its web URL is non-empty. With neither,
            // nothing is sent.
            if(datedEdition.getFormatMilibris() != null){
                // position is shifted by one, so position 0 is reported as 1 and position 4 as 5.
                PianoAnalyticsHelper.INSTANCE.tagKioskPromoProductClick(datedEdition.getEdition().getLabel(),datedEdition.getFormatMilibris().getWebUrl(),promoUrl,position+1,isWeekEdition,pianoAnalyticProperties);
            } else if(datedEdition.getFormatPdf() != null && !StringUtils.isEmpty(datedEdition.getFormatPdf().getWebUrl())){
                PianoAnalyticsHelper.INSTANCE.tagKioskPromoProductClick(datedEdition.getEdition().getLabel(),datedEdition.getFormatPdf().getWebUrl(),promoUrl,position+1,isWeekEdition,pianoAnalyticProperties);
            }
        }

        public static void tagKioskPromoScroll(String promoUrl, PianoAnalyticProperties pianoAnalyticProperties){
            PianoAnalyticsHelper.INSTANCE.tagKioskPromoScroll(promoUrl,pianoAnalyticProperties);
        }

        /**
         * The page URL, edition, category and publication date are required. rubric and title may
         * be empty, and position is sent unchanged.
         */
        public static void tagMilibrisReaderPageDisplay(String pageUrl, String rubric, String title, String edition, int position, String category, Date publicationDate) {
            if (StringUtils.isEmpty(pageUrl)) {
                return;
            }
            if (StringUtils.isEmpty(edition)) {
                return;
            }
            if (StringUtils.isEmpty(category)) {
                return;
            }
            if (publicationDate == null) {
                return;
            }
            PianoAnalyticsHelper.INSTANCE.tagMilibrisReaderPageDisplay(pageUrl, rubric, title, edition, position, category, publicationDate);
        }

        public static void tagOpenFromCatalog(String edition, Date publicationDate) {

        }

        public static void tagOpenFromLibrary(String edition, Date publicationDate) {

        }

        /**
         * Both the button title and the source URL must be non-empty before Piano's kiosk
         * subscribe tag is sent.
         */
        public static void tagSubscribeButtonClickOnKioskPage(String buttonTitle, String sourceUrl) {
            if (StringUtils.isEmpty(buttonTitle)) {
                return;
            }
            if (StringUtils.isEmpty(sourceUrl)) {
                return;
            }
            PianoAnalyticsHelper.INSTANCE.tagClickOnSubscribeButtonOnKiosk(buttonTitle, sourceUrl);
        }

    }
    //</editor-fold>

    //<editor-fold desc="Menu">
    public static class Menu {
        /**
         * The display settings screen sends a Piano tag followed by doNotTrackScreen, like the
         * other settings screens.
         */
        public static void tagDisplaySettingScreen(Map<String, String> arguments) {
            PianoAnalyticsHelper.INSTANCE.tagDisplaySettingsScreen(arguments);
            ChartbeatHelper.doNotTrackScreen();
        }

        public static void tagMenuConnection(){
            PianoAnalyticsHelper.INSTANCE.tagMenuConnection();
        }

        /**
         * The same guard protects every menu navigation tag in this class: currentItem and
         * screenRelativeUrl must be non-empty, while blockTitle and folderTitle may be empty.
         */
        public static void tagMenuEdition(String currentItem, String screenRelativeUrl,String blockTitle,String folderTitle) {
            if (StringUtils.isEmpty(currentItem)) {
                return;
            }
            if (StringUtils.isEmpty(screenRelativeUrl)) {
                return;
            }
            PianoAnalyticsHelper.INSTANCE.tagMenuEdition(currentItem, screenRelativeUrl,blockTitle,folderTitle);
        }

        /**
         * Selection and deselection are separate Piano methods, each taking the edition id
         * unchecked.
         */
        public static void tagMenuEditionDeselection(String editionId){
            PianoAnalyticsHelper.INSTANCE.tagMenuEditionDeselection(editionId);
        }

        public static void tagMenuEditionSelection(String editionId){
            PianoAnalyticsHelper.INSTANCE.tagMenuEditionSelection(editionId);
        }

        public static void tagMenuExternal(String currentItem, String screenRelativeUrl,String blockTitle,String folderTitle) {
            if (StringUtils.isEmpty(currentItem)) {
                return;
            }
            if (StringUtils.isEmpty(screenRelativeUrl)) {
                return;
            }
            PianoAnalyticsHelper.INSTANCE.tagMenuExternal(currentItem, screenRelativeUrl,blockTitle,folderTitle);
        }

        /**
         * Fold and unfold carry the item and block title to their own Piano methods.
         */
        public static void tagMenuFolderFold(String currentItem, String blockTitle){
            PianoAnalyticsHelper.INSTANCE.tagMenuFolderFold(currentItem, blockTitle);
        }

        public static void tagMenuFolderUnfold(String currentItem, String blockTitle) {
            PianoAnalyticsHelper.INSTANCE.tagMenuFolderUnfold(currentItem, blockTitle);
        }

        public static void tagMenuHighlighted(String currentItem, String screenRelativeUrl,String blockTitle,String folderTitle) {
            if (StringUtils.isEmpty(currentItem)) {
                return;
            }
            if (StringUtils.isEmpty(screenRelativeUrl)) {
                return;
            }
            PianoAnalyticsHelper.INSTANCE.tagMenuHighlighted(currentItem, screenRelativeUrl,blockTitle,folderTitle);
        }

        public static void tagMenuLastContent(String currentItem, String screenRelativeUrl,String blockTitle,String folderTitle) {
            if (StringUtils.isEmpty(currentItem)) {
                return;
            }
            if (StringUtils.isEmpty(screenRelativeUrl)) {
                return;
            }
            PianoAnalyticsHelper.INSTANCE.tagMenuLastContent(currentItem, screenRelativeUrl,blockTitle,folderTitle);
        }

        public static void tagMenuLegalInformations(){
            PianoAnalyticsHelper.INSTANCE.tagMenuLegalInformations();
        }

        public static void tagMenuListByBlock(String currentItem, String screenRelativeUrl,String blockTitle,String folderTitle) {
            if (StringUtils.isEmpty(currentItem)) {
                return;
            }
            if (StringUtils.isEmpty(screenRelativeUrl)) {
                return;
            }
            PianoAnalyticsHelper.INSTANCE.tagMenuListByBlock(currentItem, screenRelativeUrl,blockTitle,folderTitle);
        }

        public static void tagMenuListContent(String currentItem, String screenRelativeUrl,String blockTitle,String folderTitle) {
            if (StringUtils.isEmpty(currentItem)) {
                return;
            }
            if (StringUtils.isEmpty(screenRelativeUrl)) {
                return;
            }
            PianoAnalyticsHelper.INSTANCE.tagMenuListContent(currentItem, screenRelativeUrl,blockTitle,folderTitle);
        }

        public static void tagMenuLogOut(){
            PianoAnalyticsHelper.INSTANCE.tagMenuLogOut();
        }

        public static void tagMenuPortal(String currentItem, String screenRelativeUrl,String blockTitle,String folderTitle) {
            if (StringUtils.isEmpty(currentItem)) {
                return;
            }
            if (StringUtils.isEmpty(screenRelativeUrl)) {
                return;
            }
            PianoAnalyticsHelper.INSTANCE.tagMenuPortal(currentItem, screenRelativeUrl,blockTitle,folderTitle);
        }

        public static void tagMenuProfile(){
            PianoAnalyticsHelper.INSTANCE.tagMenuProfile();
        }

        public static void tagMenuSearch(){
            PianoAnalyticsHelper.INSTANCE.tagMenuSearch();
        }

        public static void tagMenuSettings(){
            PianoAnalyticsHelper.INSTANCE.tagMenuSettings();
        }

        /**
         * An empty button title drops the event. Otherwise it becomes Piano's menu
         * subscribe-button click.
         */
        public static void tagMenuSubscribe(String subscribeButtonTitle){
            if (StringUtils.isEmpty(subscribeButtonTitle)) {
                return;
            }
            PianoAnalyticsHelper.INSTANCE.tagClickOnSubscribeButtonOnMenu(subscribeButtonTitle);
        }

    }
    //</editor-fold>

    //<editor-fold desc="Multimedia">
    public static class Multimedia {

        public static void tagContentOpening(String previousScreenName, ContentType contentType) {
        }
    }
    //</editor-fold>

    //<editor-fold desc="External">
    public static class External {

        /**
         * Funerals and obituaries screens each map to one Piano tag with no arguments.
         */
        public static void tagLibraFuneralsScreen() {
            PianoAnalyticsHelper.INSTANCE.tagLibraFuneralsScreen();
        }

        public static void tagLibraObituariesScreen() {
            PianoAnalyticsHelper.INSTANCE.tagLibraObituariesScreen();
        }

        public static void tagOpenLibraDetailFromFunerals(String detailNumber) {

        }

        public static void tagOpenLibraDetailFromObituaries(String detailNumber) {

        }

        public static void tagOpenLibraFuneralsFromObituaries() {

        }

        public static void tagOpenLibraObituariesFromFunerals() {

        }

        public static void tagOpenLibraObituariesFromHomepage(String screenRelativeUrl) {

        }

        public static void tagOpenLibraObituariesFromList(String screenRelativeUrl) {

        }

        public static void tagOpenLibraObituariesFromThemedScreen(String screenRelativeUrl) {

        }

        /**
         * detailNumber and the extra properties reach Piano's PSO detail tag.
         */
        public static void tagPsoDetail(String detailNumber, Map<String, String> additionalproperties) {
            AnalyticsDimensions appDimensions = new AnalyticsDimensions();
            appDimensions.put(MAIN_THEME_DIMENSION, PSO_DIMENSION_VALUE);
            PianoAnalyticsHelper.INSTANCE.tagPsoDetail(detailNumber, additionalproperties);
        }

        /**
         * searchTerm and the extra properties reach Piano's PSO search tag, following the same
         * pattern as tagPsoDetail.
         */
        public static void tagPsoSearch(String searchTerm, Map<String, String> additionalproperties) {
            AnalyticsDimensions appDimensions = new AnalyticsDimensions();
            appDimensions.put(MAIN_THEME_DIMENSION, PSO_DIMENSION_VALUE);
            PianoAnalyticsHelper.INSTANCE.tagPsoSearch(searchTerm, additionalproperties);

        }
    }
    //</editor-fold>

    //<editor-fold desc="Timeline">
    public static class Timeline {

        public static void tagContentOpening(String previousScreenName) {

        }
    }
    //</editor-fold>
}
