package com.e_i.presse.helpers.notification;

import com.ei.webservice.JsonWebService;

import org.xml.sax.InputSource;

/**
 * Tells OneSignal's REST API that the device opened a notification: PUT notifications/{id} with
 * the app id, the device's OneSignal user id and "opened". The answer is not read.
 */
public class NotificationTrackOpenedWebservice extends JsonWebService {

    private static final String ONESIGNAL_API_URL = "https://onesignal.com/api/v1/";

    public NotificationTrackOpenedWebservice(final String notificationId, final String oneSignalAppKey, final String oneSignalUserId) {
        super("notifications/" + notificationId);
        addParameter("app_id", oneSignalAppKey);
        addParameter("player_id", oneSignalUserId);
        addParameter("opened", true);
    }

    @Override
    public HTTP_METHOD getHttpMethod() {
        return HTTP_METHOD.PUT;
    }

    @Override
    public String getBaseUrl() {
        return ONESIGNAL_API_URL;
    }

    @Override
    public boolean needsAuthentication() {
        return false;
    }

    @Override
    public boolean parseResponse(final InputSource inputSource) {
        return true;
    }
}
