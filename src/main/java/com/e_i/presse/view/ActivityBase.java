package com.e_i.presse.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.e_i.presse.core.view.FragmentBaseListener;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.helpers.notification.OneSignalHelper;

/**
 * Base of the app's activities: sets the layout given by the subclass, and hands the deep link
 * that started the activity (or reached it again) to handleDeepLink.
 */
public abstract class ActivityBase extends AppCompatActivity implements FragmentBaseListener {

    @LayoutRes
    public abstract int getActivityLayout();

    /**
     * Handles a link of the app's scheme, or a web link the app opens.
     */
    public abstract void handleDeepLink(Uri deepLink);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getActivityLayout());
    }

    /**
     * A running activity reached by a new link (notification, web link) handles it too.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        checkForDeepLink(intent);
    }

    /**
     * Tracks and tags the opening of the push notification that gave the intent, if one did, then
     * hands the intent's link, if it has one, to handleDeepLink.
     */
    public void checkForDeepLink(@Nullable Intent intent) {
        if (intent != null && intent.hasExtra(OneSignalHelper.NOTIFICATION_ID_KEY)) {
            String notificationId = intent.getStringExtra(OneSignalHelper.NOTIFICATION_ID_KEY);
            OneSignalHelper.trackNotificationOpened(notificationId);
            AnalyticsHelper.tagClickOnNotification(intent.getData() != null ? intent.getData().getHost() : null, notificationId);
        }
        if (intent != null && intent.getData() != null) {
            handleDeepLink(intent.getData());
        }
    }

    public void addFragmentToViewId(Fragment fragment, @IdRes int viewId, String tag) {
        getSupportFragmentManager().beginTransaction()
                .add(viewId, fragment, tag)
                .commit();
    }
}
