package com.e_i.presse.helpers.notification;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.e_i.presse.ApplicationData;
import com.e_i.presse.BaseApplication;
import com.e_i.presse.SessionData;
import com.e_i.presse.businessmodel.ElectionSubscription;
import com.e_i.presse.businessmodel.NotificationModel;
import com.e_i.presse.businessmodel.editorial.layout.FrontPageLayout;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.repository.ElectionRepository;
import com.e_i.presse.repository.NotificationModelRepository;
import com.onesignal.OSInAppMessage;
import com.onesignal.OSInAppMessageLifecycleHandler;
import com.onesignal.OSSubscriptionObserver;
import com.onesignal.OSSubscriptionStateChanges;
import com.onesignal.OneSignal;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OneSignalHelper {

    public static final String NOTIFICATION_ID_KEY = "notification_id";
    public static final String TITLE_KEY = "notification_title";

    public static final String INAPP_UC3_ACCOUNT_KEY = "account";
    public static final String INAPP_UC3_SUBSCRIPTION_KEY = "subscription";
    public static final String INAPP_UC1_KEY = "purchase";
    public static final String INAPP_UC6_KEY = "notification";
    public static final String INAPP_UC4_KEY = "homepage";
    public static final String INAPP_UC3_ANONYMOUS = "anonymous";
    public static final String INAPP_UC3_CONNECTED = "connected";
    public static final String INAPP_UC3_SUBSCRIPTION_TRUE = "true";
    public static final String INAPP_UC3_SUBSCRIPTION_FALSE = "false";
    /**
     * Serves both as a tag value that deletes the tag and as the "no state" trigger value.
     */
    public static final String INAPP_VALUE_NONE = "";
    public static final String INAPP_UC1_COMPLETED = "completed";
    public static final String INAPP_UC1_ABANDONED = "abandonned";
    public static final String INAPP_UC6_SUBSCRIBED = "subscribed";
    public static final String INAPP_UC6_AUTHORIZED = "authorized";

    /**
     * Stays empty until the first in-app message is displayed. It is written from the SDK display
     * callback.
     */
    private static String inAppMessageId = "";

    /**
     * Initialize one signal SDK
     */
    public static void initialize(Context context) {
        try {
            OneSignal.initWithContext(context);
            OneSignal.setAppId(ApplicationData.getOneSignalApplicationKey());
            OneSignal.setLocationShared(false);

            // Pause inAppMessages by default
            OneSignal.pauseInAppMessages(true);

            OneSignal.getTags(new OneSignal.OSGetTagsHandler() {
                @Override
                public void tagsAvailable(JSONObject tags) {
                    boolean hasSubscription = false;

                    if (tags != null) {
                        // Get list of user subscribed notification and election cities
                        List<NotificationModel> notificationModelList = BaseApplication.getApplication().getNotificationModelRepository().getSubscribedNotificationModelsValue();
                        List<ElectionSubscription> electionCityList = BaseApplication.getApplication().getElectionRepository().getSubscriptionListValue();

                        // Remove all non-user subscriptions on device
                        if (tags.length() > 0) {
                            Iterator<String> keySetTags = tags.keys();
                            String key;
                            while (keySetTags.hasNext()) {
                                key = keySetTags.next();
                                if (!key.startsWith("User_")) {
                                    // An empty value deletes the tag on OneSignal. Keys that are
                                    // still subscribed are rewritten to "1" further down on the
                                    // same object, so clearing has to happen before setting.
                                    setValue(tags, key, "");
                                }
                            }
                        }

                        if (notificationModelList != null  && !notificationModelList.isEmpty()) {
                            for (NotificationModel notificationModel : notificationModelList) {
                                setValue(tags, notificationModel.getKey(), "1");
                            }
                            hasSubscription = true;
                        }

                        // Set subscribed election channels
                        if (!electionCityList.isEmpty()) {
                            for (ElectionSubscription electionSubscription  : electionCityList) {
                                if (electionSubscription.getChannelList() != null && !electionSubscription.getChannelList().isEmpty()) {
                                    for (String channelId : electionSubscription.getChannelList()) {
                                        setValue(tags, channelId, "1");
                                    }
                                }
                            }
                        }
                    }

                    // Only notification-model subscriptions lead to a permission prompt. Election
                    // channels alone do not.
                    if (hasSubscription) {
                        requestSystemPermission();
                    }

                    OneSignal.sendTags(tags);
                }
            });
        }
        // Catch any Exception to avoid unexpected crash because of OneSignal SDK
        catch (Exception ignored) {}
    }

    /**
     * Check if user has authorize OneSignal tracking
     */
    private static boolean isOneSignalAuthorised() {
        return SessionData.getUserAuthorisation() != null && SessionData.getUserAuthorisation().isOneSignalTrackingAuthorised();
    }

    /**
     * Trigger request to allow system notifications if not already has been asked
     */
    public static void requestSystemPermission() {
        // false means the user is not sent to the system settings when the prompt cannot be shown.
        OneSignal.promptForPushNotifications(false);
    }

    /**
     * Register the inApp message click handler and track displayed inApp messages
     */
    public static void setInAppMessageClickHandler(OneSignal.OSInAppMessageClickHandler inAppMessageClickHandler) {
        OneSignal.setInAppMessageClickHandler(inAppMessageClickHandler);
        OneSignal.setInAppMessageLifecycleHandler(new OSInAppMessageLifecycleHandler() {
            @Override
            public void onDidDisplayInAppMessage(OSInAppMessage message) {
                setInAppMessageId(message.getMessageId());

                // Trigger analytic event on in-app message display
                AnalyticsHelper.tagInAppMessageDisplayed(message.getMessageId());
            }
        });
    }

    /**
     * Defined latest In App message displayed ID
     */
    private static void setInAppMessageId(final String messageId) {
        inAppMessageId = messageId;
    }

    /**
     * Get latest inApp message displayed ID
     */
    public static String getInAppMessageId() {
        return inAppMessageId;
    }

    /**
     * Set whether in-app messages are paused.
     *
     * @param pause true = prevent in-app messages from showing
     */
    public static void setPauseInAppMessages(final boolean pause) {
        OneSignal.pauseInAppMessages(pause);
    }

    /**
     * Share the user privacy consent with OneSignal, clearing subscriptions when consent is refused
     */
    public static void shareConsent(boolean consent) {
        if (!consent) {
            // When consent is refused, consent is briefly granted so the SDK accepts the
            // tag-clearing request. It is then withdrawn whether that request succeeds or fails.
            if (!OneSignal.userProvidedPrivacyConsent()) {
                OneSignal.provideUserConsent(true);
            }

             emptySubscription(new OneSignal.ChangeTagsUpdateHandler() {
                @Override
                public void onFailure(OneSignal.SendTagsError error) {
                    OneSignal.provideUserConsent(false);
                }

                @Override
                public void onSuccess(JSONObject tags) {
                    OneSignal.provideUserConsent(false);
                }
            });
        }
        else {
            OneSignal.provideUserConsent(true);
        }
    }

    /**
     * Empty all notification subscription
     */
    private static void emptySubscription(OneSignal.ChangeTagsUpdateHandler changeTagsUpdateHandler) {
        // Remove subscription on OneSignal server
        JSONObject tags = new JSONObject();

        // Cleanup all notification subscription
        NotificationModelRepository notificationModelRepository = BaseApplication.getApplication().getNotificationModelRepository();
        List<NotificationModel> notificationModelList = notificationModelRepository.getSubscribedNotificationModelsValue();
        if (notificationModelList != null && !notificationModelList.isEmpty()) {
            for (NotificationModel notificationModel : notificationModelList) {
                setValue(tags, notificationModel.getKey(), INAPP_VALUE_NONE);
            }
        }

        // Cleanup all election channel subscriptions
        ElectionRepository electionRepository = BaseApplication.getApplication().getElectionRepository();
        List<ElectionSubscription> electionCityList = electionRepository.getSubscriptionListValue();

        // Like in initialize, the election list must be non-null.
        if (!electionCityList.isEmpty()) {
            for (ElectionSubscription electionSubscription : electionCityList) {
                if (electionSubscription.getChannelList() != null && !electionSubscription.getChannelList().isEmpty()) {
                    for (String cityUrl : electionSubscription.getChannelList()) {
                        setValue(tags, cityUrl, INAPP_VALUE_NONE);
                    }
                }
            }

            // Cleanup all update flags
            electionRepository.updateSubscription(electionCityList, false);
        }

        // The local lists are emptied right after the request is queued and do not wait for its
        // result.
        OneSignal.sendTags(tags, changeTagsUpdateHandler);

        // Cleanup all local list of subscriptions
        notificationModelRepository.setSubscribedNotificationModels(new ArrayList<>());
        electionRepository.saveCityList(new ArrayList<>());
    }


    /**
     * Subscribe to a map of notification keys and values
     */
    public static void subscribe(Map<String, String> configMap) {
        // Values are sent exactly as given. An empty value deletes the tag on OneSignal.
        if (isOneSignalAuthorised() && configMap != null && !configMap.isEmpty()) {
            JSONObject tags = new JSONObject();

            for(Map.Entry<String, String> entry : configMap.entrySet()) {
                setValue(tags, entry.getKey(), entry.getValue());
            }

            OneSignal.sendTags(tags);
        }
    }

    /**
     * Update notification subscription and save list of specified notification in repository for tracking
     */
    public static void handleUserSubscription(List<NotificationModel> notificationModelList) {
        // Unlike subscribe, this is not gated on isOneSignalAuthorised.
        JSONObject tags = new JSONObject();

        // Remove previously subscribed notifications
        NotificationModelRepository notificationModelRepository = BaseApplication.getApplication().getNotificationModelRepository();
        List<NotificationModel> subscribedNotificationModelList = notificationModelRepository.getSubscribedNotificationModelsValue();
        // Old keys are set to "" first, and new keys then overwrite them on the same object. For
        // example, previous {a,b} and new {b,c} send {a:"", b:"1", c:"1"} in one request.
        if (subscribedNotificationModelList != null && subscribedNotificationModelList.size() > 0) {
            for (NotificationModel notificationModel : subscribedNotificationModelList) {
                setValue(tags, notificationModel.getKey(), INAPP_VALUE_NONE);
            }
        }

        // Setup current notification subscription
        if (notificationModelList != null && notificationModelList.size() > 0) {
            for (NotificationModel model : notificationModelList) {
                setValue(tags, model.getKey(), "1");
            }
        }

        OneSignal.sendTags(tags);
        // The list is stored as passed, including null or empty. It must be stored before
        // triggerNotification, which counts the stored list.
        notificationModelRepository.setSubscribedNotificationModels(notificationModelList);

        // Trigger notification scenario
        triggerNotification();
    }

    /**
     * Handle election channel subscription
     */
    private static void handleSubscription(List<String> cityUrls, boolean subscribe) {

        if(cityUrls != null && !cityUrls.isEmpty()) {
            JSONObject tags = new JSONObject();

            for (String cityUrl : cityUrls) {
                // Only OneSignal tags change here. The election repository is not updated.
                setValue(tags, cityUrl, subscribe ? "1" : INAPP_VALUE_NONE);
            }

            OneSignal.sendTags(tags);
        }
    }

    public static void subscribeToElectionChannel(List<String> cityUrls) {
        handleSubscription(cityUrls,true);
    }

    public static void unsubscribeToElectionsChannels(List<String> cityUrls) {
        handleSubscription(cityUrls,false);
    }

    /**
     * Track a notification opened with OneSignal Device id
     */
    public static void trackNotificationOpened(final String  notificationId) {

        if (!StringUtils.isEmpty(notificationId)) {
            // If One Signal is already initiated, simply start associated webservice
            if (OneSignal.getDeviceState() != null && OneSignal.getDeviceState().getUserId() != null) {
                NotificationTrackOpenedWebservice service = new NotificationTrackOpenedWebservice(notificationId, ApplicationData.getOneSignalApplicationKey(), OneSignal.getDeviceState().getUserId());
                service.start();
            }
            // Else, wait for an update of OneSignal Wrapper to trigger associated webservice
            else {
                OneSignal.addSubscriptionObserver(new OSSubscriptionObserver() {
                    @Override
                    public void onOSSubscriptionChanged(OSSubscriptionStateChanges stateChanges) {

                        if (stateChanges.getTo().getUserId() != null) {
                            // Track open on one signal server
                            NotificationTrackOpenedWebservice service = new NotificationTrackOpenedWebservice(notificationId, ApplicationData.getOneSignalApplicationKey(), stateChanges.getTo().getUserId());
                            service.start();
                        }

                        // The observer detaches after the first state change whether or not a user
                        // id arrived, so each call sends at most one tracking request. It detaches
                        // once OneSignal is done notifying its observers, which it can't be while
                        // it goes through them.
                        OSSubscriptionObserver observer = this;
                        new Handler(Looper.getMainLooper()).post(() -> OneSignal.removeSubscriptionObserver(observer));
                    }
                });
            }
        }
    }

    /**
     * Set data for UC3 - Anonymous user In App matching
     */
    public static void triggerAnonymousUser(boolean isUserSubscriber, boolean isUserAnonymous, boolean isSubscriptionRequestDisplayed) {
        if (isOneSignalAuthorised()) {
            // A subscriber always maps to connected. Otherwise an anonymous user maps to
            // anonymous, and anyone else to the empty value.
            OneSignal.addTrigger(INAPP_UC3_ACCOUNT_KEY,isUserSubscriber?INAPP_UC3_CONNECTED:(isUserAnonymous?INAPP_UC3_ANONYMOUS:INAPP_VALUE_NONE));
            OneSignal.addTrigger(INAPP_UC3_SUBSCRIPTION_KEY, isSubscriptionRequestDisplayed?INAPP_UC3_SUBSCRIPTION_TRUE:INAPP_UC3_SUBSCRIPTION_FALSE);
        }
    }

    /**
     * Set data for home page subscription In App matching
     */
    public static void triggerHomePage(String homePageName) {
        if (isOneSignalAuthorised() && !StringUtils.isEmpty(homePageName)) {
            OneSignal.addTrigger(INAPP_UC4_KEY,homePageName);
        }
    }

    /**
     * Set data for notification subscription In App matching
     */
    public static void triggerNotification() {

        if (isOneSignalAuthorised()) {
            int subscribedCount = BaseApplication.getApplication().getNotificationModelRepository().getSubscribedNotificationModelsValue().size();
            OneSignal.addTrigger(INAPP_UC6_KEY, (subscribedCount > 0) ? INAPP_UC6_SUBSCRIBED : INAPP_UC6_AUTHORIZED);
        }
        else {
            // When tracking is not authorised, the trigger is reset to empty so an earlier value
            // stops matching.
            OneSignal.addTrigger(INAPP_UC6_KEY, INAPP_VALUE_NONE);
        }
    }

    /**
     * Set data for Inapp automaton tracking
     */
    public static void triggerPurchaseScenario(String scenarioStatus) {

        // A null status leaves any earlier purchase trigger in place.
        if (isOneSignalAuthorised() & scenarioStatus != null) {
            OneSignal.addTrigger(INAPP_UC1_KEY, scenarioStatus);
        }
    }

    public static void triggerInAppMessages(String scenarioStatus) {
        triggerNotification();
        triggerHomePage();
        triggerPurchaseScenario(scenarioStatus);
    }

    /**
     * Trigger current front page layout for OneSignal in-app message
     */
    public static void triggerHomePage() {
        if (isOneSignalAuthorised()) {
            FrontPageLayout frontPageLayout = BaseApplication.getApplication().getScreenLayoutRepository().getSelectedFrontPageValue();
            // Passes the selected front page url to the String overload. Nothing changes when no
            // page is selected or the url is empty.
            if (frontPageLayout != null && !StringUtils.isEmpty(frontPageLayout.getUrl())) {
                OneSignalHelper.triggerHomePage(frontPageLayout.getUrl());
            }
        }
    }

    /**
     * Set key/value data on passed JSON object
     */
    private static void setValue(JSONObject jsonObject, String key, String value) {
        // Null or empty keys are skipped. A null value removes the key from the object instead of
        // storing it.
        if (jsonObject != null && !StringUtils.isEmpty(key)) {
            try {
                jsonObject.put(key, value);
            }
            catch (JSONException ignored) {

            }
        }
    }
}
