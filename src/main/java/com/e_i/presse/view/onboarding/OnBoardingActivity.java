package com.e_i.presse.view.onboarding;

import android.net.Uri;
import android.os.Bundle;

import com.e_i.presse.R;
import com.e_i.presse.view.ActivityBase;
import com.e_i.presse.view.onboarding.frontpages.FrontPageSelectionFragment;
import com.e_i.presse.view.onboarding.notification.NotificationSelectionFragment;

/**
 * First-launch onboarding: the front page (edition) first, then the notification topics; the
 * activity closes once the topics are validated.
 */
public class OnBoardingActivity extends ActivityBase implements FrontPageSelectionFragment.Listener, NotificationSelectionFragment.Listener {

    private static final String FRONT_PAGE_TAG = "front_page_selection";
    private static final String NOTIFICATION_TAG = "notification_selection";

    @Override
    public int getActivityLayout() {
        return R.layout.activity_on_boarding_layout;
    }

    @Override
    public void setStatusBarBackgroundColor(boolean shouldStatusBarBeColorized) {
        //Not implemented
    }

    @Override
    public void handleDeepLink(Uri deepLink) {
        //Not implemented
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the current step.
        if (savedInstanceState == null) {
            FrontPageSelectionFragment fragment = new FrontPageSelectionFragment();
            fragment.isInSettingsMode = false;
            addFragmentToViewId(fragment, R.id.fragment_holder, FRONT_PAGE_TAG);
        }
    }

    /**
     * The front page is stored: on to the notification topics.
     */
    @Override
    public void userHasClickedOnFinish() {
        NotificationSelectionFragment fragment = new NotificationSelectionFragment();
        fragment.isInSettingsMode = false;
        addFragmentToViewId(fragment, R.id.fragment_holder, NOTIFICATION_TAG);
    }

    @Override
    public void userHasClickedOnTerminate() {
        finish();
    }

    @Override
    public void getNotificationListHasFailed() {
        finish();
    }

    @Override
    public void userHasClickedOnBackButton() {
        onBackPressed();
    }
}
