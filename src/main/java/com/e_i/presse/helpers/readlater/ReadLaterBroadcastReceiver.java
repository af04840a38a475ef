/*
 * Handles the tap on a notification's read-later action. It reads the content key, title and CMS
 * url from the intent extras and reports the click to analytics when both title and url are
 * non-empty. It then hands a non-empty key to the application's ReadLaterHelper to be saved, and
 * cancels the notification whose id came in the notif_id extra. The key extra gates the analytics
 * and save steps, but the cancel step runs whenever any id other than -1 is present.
 */
package com.e_i.presse.helpers.readlater;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;

public class ReadLaterBroadcastReceiver extends BroadcastReceiver {
    //////////////////////////////////////////////////////////////////
    ///////////////////////////  Constants ///////////////////////////
    //////////////////////////////////////////////////////////////////
    public static final String NOTIFICATION_CONTENT_KEY = "NOTIFICATION_CONTENT_KEY";
    /**
     * Int id of the notification to dismiss; onReceive uses -1 to mean the extra is absent.
     */
    public static final String NOTIFICATION_ID_KEY = "notif_id";
    public static final String NOTIFICATION_CONTENT_TITLE = "NOTIFICATION_CONTENT_TITLE";
    public static final String NOTIFICATION_CONTENT_CMSURL = "cmsUrl";


    //////////////////////////////////////////////////////////////////
    ////////////////////// Lifecycle Callbacks ///////////////////////
    //////////////////////////////////////////////////////////////////

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            if (intent.getExtras() != null && intent.getExtras().containsKey(NOTIFICATION_CONTENT_KEY)) {
                String contentKey = intent.getExtras().getString(NOTIFICATION_CONTENT_KEY);
                String contentTitle = intent.getExtras().getString(NOTIFICATION_CONTENT_TITLE);
                String contentCmsUrl = intent.getExtras().getString(NOTIFICATION_CONTENT_CMSURL);
                // Analytics is tagged even when the content key itself is empty, as long as title
                // and url are both set.
                tagClickOnReadLaterButton(contentTitle,contentCmsUrl);
                if (!StringUtils.isEmpty(contentKey)) {
                    ReadLaterHelper helper = BaseApplication.getApplication().getReadLaterHelper();
                    // addReadLaterContent forces the ADDED state, so tapping the action twice
                    // re-adds the content with a fresh date instead of toggling it off.
                    helper.addReadLaterContent(contentKey);
                }
            }
            // Runs outside the key check, so the notification is dismissed even when no content
            // key was sent.
            int notificationId = intent.getIntExtra(NOTIFICATION_ID_KEY, -1);
            if (notificationId != -1) {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (manager != null) {
                    manager.cancel(notificationId);
                }
            }
        }
    }

    private void tagClickOnReadLaterButton(String notificationTitle, String notificationUrl){
        if(null != notificationTitle && !notificationTitle.isEmpty() && null != notificationUrl && !notificationUrl.isEmpty())
            AnalyticsHelper.tagClickOnReadLaterInNotification(notificationTitle, notificationUrl);
    }

}
