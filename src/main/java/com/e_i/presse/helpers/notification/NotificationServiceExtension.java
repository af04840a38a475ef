/*
 * Shows a custom Android notification for each incoming OneSignal push instead of letting
 * OneSignal display it. remoteNotificationReceived first makes sure the default channel exists and
 * has the raw notification sound. It then parses the raw payload and chooses either a deep-link
 * intent or MainActivity as the tap target. On a new thread it builds the notification with the
 * alert text, a mapped priority, an optional read-later action and a downloaded, resized large
 * icon, and posts it under a random id. The event is always completed with null, whether or not
 * the payload parsed.
 */
package com.e_i.presse.helpers.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.e_i.presse.R;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.helpers.readlater.ReadLaterBroadcastReceiver;
import com.e_i.presse.utils.IntentUtils;
import com.e_i.presse.view.home.MainActivity;
import com.ei.utils.Log;
import com.onesignal.OSNotification;
import com.onesignal.OSNotificationReceivedEvent;
import com.onesignal.OneSignal;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationServiceExtension implements OneSignal.OSRemoteNotificationReceivedHandler {

    /**
     * Used both to look up or create the channel and to build the notification, so the two must
     * stay the same value.
     */
    private final static String DEFAULT_CHANNEL_ID = "default_channel_id";

    /**
     * Download a given image url
     * @param bigPicture    the image url to download
     * @return downloaded image
     */
    private Bitmap getBitmap(String bigPicture) {
        Bitmap bitmap = null;
        // Returns null when the URL is empty, when the download fails, or when the data does not
        // decode as an image; callers treat null as no large icon.
        if (!StringUtils.isEmpty(bigPicture)) {
            try {
                URL url = new URL(bigPicture);
                // Blocking network I/O, so this is only called from the background thread started
                // in remoteNotificationReceived.
                URLConnection conn = url.openConnection();
                try (InputStream is = conn.getInputStream()) {
                    // decodeStream yields null for data that is not a decodable image;
                    // try-with-resources closes the stream either way.
                    bitmap = BitmapFactory.decodeStream(is);
                }
            }
            catch (Throwable t) {
                // Catching Throwable also swallows a malformed URL or an OutOfMemoryError from a
                // huge image; the method then returns null.
                Log.w("Could not download image!");
            }
        }

        return bitmap;
    }

    /**
     * Load notification sound if possible
     */
    private Uri getSound(Context context) {
        Uri sound = null;

        String packageName = context.getPackageName();
        // getIdentifier returns 0 when the app has no raw resource named notification_sound, and
        // the method then returns null.
        int soundId = context.getResources().getIdentifier("notification_sound", "raw", packageName);
        if (soundId != 0) {
            sound = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + packageName + "/" + soundId);
        }
        return sound;
    }

    /**
     * Convert a given OS notification priority to a similar Android notification priority
     */
    private static int osPriorityToAndroidPriority(int osPriority) {
        int androidPriority;

        // Thresholds: 10 and above gives MAX, 8 to 9 HIGH, 6 to 7 DEFAULT (the caller's fallback
        // of 6 lands here), 4 to 5 LOW, and 3 or below, including negatives, MIN.
        if (osPriority > 9) {
            androidPriority = NotificationCompat.PRIORITY_MAX;
        } else if (osPriority > 7) {
            androidPriority = NotificationCompat.PRIORITY_HIGH;
        } else if (osPriority > 5) {
            androidPriority = NotificationCompat.PRIORITY_DEFAULT;
        } else if (osPriority > 3) {
            androidPriority = NotificationCompat.PRIORITY_LOW;
        } else {
            androidPriority = NotificationCompat.PRIORITY_MIN;
        }

        return androidPriority;
    }

    /**
     * Resize a notification bitmap to ensure it does not exceed values define by the device
     * @param bitmap    Bitmap to resize
     * @return re-sized bitmap
     */
    private Bitmap resizeBitmapForLargeIconArea(Bitmap bitmap, Context context) {
        if (bitmap == null) return null;

        try {
            // Dimensions come back as float pixels and are truncated to int.
            int largeIconHeight = (int) context.getResources().getDimension(android.R.dimen.notification_large_icon_height);
            int largeIconWidth = (int) context.getResources().getDimension(android.R.dimen.notification_large_icon_width);
            int bitmapHeight = bitmap.getHeight();
            int bitmapWidth = bitmap.getWidth();

            // Only shrinks; a bitmap that already fits both limits is returned unchanged.
            if (bitmapWidth > largeIconWidth || bitmapHeight > largeIconHeight) {
                float ratio;
                // If bitmap is taller than wide, use max height as available space
                if (bitmapHeight > bitmapWidth) {
                    // Example with a 64x64 limit: a 100x200 bitmap gives ratio 0.5 and width 32,
                    // so it is scaled to 32x64; a 200x100 bitmap becomes 64x32; a square bitmap
                    // matches neither branch and fills the full limit box.
                    ratio = bitmapWidth / (float) bitmapHeight;
                    largeIconWidth = (int) (largeIconHeight * ratio);
                }
                // If bitmap is wider than tall, use max width as available space
                else if (bitmapWidth > bitmapHeight) {
                    ratio = bitmapHeight / (float) bitmapWidth;
                    largeIconHeight = (int) (largeIconWidth * ratio);
                }

                return Bitmap.createScaledBitmap(bitmap, largeIconWidth, largeIconHeight, true);
            }
        }
        // Catch Throwable to avoid exception on unexpected behavior in device notification API
        catch (Throwable ignore) {}

        // Also reached when reading the dimensions or scaling throws, so the original bitmap is
        // the fallback.
        return bitmap;
    }

    /**
     * Handle push notification received
     */
    @Override
    public void remoteNotificationReceived(Context context, OSNotificationReceivedEvent osNotificationReceivedEvent) {
        final OSNotification notification = osNotificationReceivedEvent.getNotification();

        // creating default channel id for api level >= 26
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                // Null means the channel has never been created, so it is built once with name,
                // description and sound; an existing channel without a sound is registered again
                // with one.
                NotificationChannel notificationChannel = notificationManager.getNotificationChannel(DEFAULT_CHANNEL_ID);
                if (notificationChannel == null) {
                    String name = context.getString(R.string.push_label_title);
                    String description = context.getString(R.string.setting_notification_title);
                    int importance = NotificationManager.IMPORTANCE_DEFAULT;
                    NotificationChannel channel = new NotificationChannel(DEFAULT_CHANNEL_ID, name, importance);
                    channel.setDescription(description);
                    AudioAttributes attributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build();
                    channel.setSound(getSound(context), attributes);
                    notificationManager.createNotificationChannel(channel);
                } else if (notificationChannel.getSound() == null) {
                    AudioAttributes attributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build();
                    notificationChannel.setSound(getSound(context), attributes);
                    notificationManager.createNotificationChannel(notificationChannel);
                }
            }
        }

        final String notificationId = notification.getNotificationId();
        // The body, not the title, is what is passed on as the notification title to the activity
        // and the read-later receiver.
        final String notificationTitle = notification.getBody();

        // One random value serves as the notify id and as the request code for both
        // PendingIntents, tying the tap, the action and the posted notification together.
        final int notifId = new Random().nextInt();

        // Parse Notification data
        JSONObject notificationPayload = null;
        try {
            // When the raw payload is not valid JSON, nothing is shown, but the event is still
            // completed below.
            notificationPayload = new JSONObject(notification.getRawPayload());
        }
        // Log exception in case of unexpected payload format
        catch (JSONException exception) {
            Log.w(exception);
        }

        if (notificationPayload != null) {
            String contentKey = "";
            String cmsUrl = "";

            // Getting deeplink from additionalData map
            Intent intent = new Intent(context, MainActivity.class);
            JSONObject additionalData = notification.getAdditionalData();
            if (additionalData != null) {
                // The null fallback makes a missing key give null, which the empty check then
                // skips.
                String deepLink = additionalData.optString("deepLink", null);
                if (!StringUtils.isEmpty(deepLink)) {
                    Intent deepLinkIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink));

                    // The deep link replaces MainActivity only when IntentUtils.isIntentSafe
                    // accepts it; otherwise the default intent is kept.
                    if (IntentUtils.isIntentSafe(deepLinkIntent)) {
                        intent = deepLinkIntent;
                    }
                }

                cmsUrl = additionalData.optString("cmsUrl", null);
                // Without a fallback, optString returns an empty string for a missing key, which
                // later suppresses the read-later action.
                contentKey = additionalData.optString("key");
            }

            // Pass notification id and title to the opened activity
            intent.putExtra(OneSignalHelper.NOTIFICATION_ID_KEY, notificationId);
            intent.putExtra(OneSignalHelper.TITLE_KEY, notificationTitle);
            // The request code is the notification's id, so each notification keeps its own
            // extras.
            PendingIntent pendingIntent = PendingIntent.getActivity(
                    context,
                    notifId /* Request code */,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
            );

            // May be null; the same value feeds the big text, the content text and the ticker.
            String alert = notificationPayload.optString("alert", null);

            // Effectively final copies so the lambda below can capture these locals.
            JSONObject finalNotificationPayload = notificationPayload;
            String finalContentKey = contentKey;
            String finalCmsUrl = cmsUrl;
            // Runs on a new thread because getBitmap downloads over the network, so the
            // notification is posted only after the image download finishes or fails.
            new Thread(() -> {
                // The title is always the app name, and the priority comes from the payload's
                // "pri" field, defaulting to 6, which maps to DEFAULT.
                final NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, DEFAULT_CHANNEL_ID)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(alert))
                    .setColor(ContextCompat.getColor(context, R.color.main))
                    .setContentText(alert)
                    .setContentTitle(context.getResources().getString(R.string.app_name))
                    .setSound(getSound(context))
                    .setTicker(alert)
                    .setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE)
                    .setPriority(osPriorityToAndroidPriority(finalNotificationPayload.optInt("pri", 6)));

                // The read-later action is added only when the additional data carried a non-empty
                // "key".
                if (!StringUtils.isEmpty(finalContentKey)) {
                    Intent actionIntent = new Intent(context, ReadLaterBroadcastReceiver.class);
                    actionIntent.setAction("com.e_i.presse.READLATER");
                    actionIntent.putExtra("NOTIFICATION_CONTENT_KEY", finalContentKey);
                    actionIntent.putExtra("notif_id", notifId);
                    actionIntent.putExtra("NOTIFICATION_CONTENT_TITLE", notificationTitle);
                    actionIntent.putExtra("cmsUrl", finalCmsUrl);
                    // Shares its request code with the content intent, but a broadcast
                    // PendingIntent and an activity PendingIntent are distinct, so neither
                    // overwrites the other.
                    PendingIntent actionPendingIntent = PendingIntent.getBroadcast(context, notifId, actionIntent, PendingIntent.FLAG_IMMUTABLE);
                    notificationBuilder.addAction(R.drawable.ic_read_later_filled_grey, context.getString(R.string.common_action_read_later), actionPendingIntent);

                }

                notificationBuilder.setSmallIcon(R.drawable.ic_notification_small);

                // The "bicon" payload field holds the image URL; when it is absent, getBitmap
                // returns null and no large icon is set.
                Bitmap bitmap = getBitmap(finalNotificationPayload.optString("bicon", null));
                if (bitmap != null) {
                    final Bitmap finalBitmap = resizeBitmapForLargeIconArea(bitmap, context);
                    notificationBuilder.setLargeIcon(finalBitmap);
                }

                final NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);

                // Posting under the same random notifId that the read-later intent carries.
                notificationManagerCompat.notify(notifId, notificationBuilder.build());
            }).start();
        }

        // Notify OneSignal that event has been treated
        osNotificationReceivedEvent.complete(null);
    }
}
