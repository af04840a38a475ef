/*
 * Builds a OneSignal in-app message click through reflection, hands it to
 * MainActivity.inAppMessageClicked, and waits for the screen that its link opens.
 */
package com.e_i.presse.helpers.notification;

import com.e_i.presse.view.home.MainActivity;
import com.e_i.presse.view.home.MainActivityTestBase;
import com.e_i.presse.view.onboarding.frontpages.FrontPageSelectionFragment;
import com.onesignal.OSInAppMessageAction;

import org.json.JSONObject;
import org.junit.Test;

import java.lang.reflect.Constructor;

/**
 * OneSignal in-app messages: a click in a message follows its link.
 */
public class InAppMessagesTest extends MainActivityTestBase {

    @Test
    public void aClickInAnInAppMessageFollowsItsLink() throws Exception {
        final MainActivity activity = start(null);
        // the click as OneSignal hands it over
        final Constructor<OSInAppMessageAction> click = OSInAppMessageAction.class.getDeclaredConstructor(JSONObject.class);
        // setAccessible lets the test call the constructor even if it is not public.
        click.setAccessible(true);

        // The name field carries the deep link; this one must lead to FrontPageSelectionFragment.
        activity.inAppMessageClicked(click.newInstance(new JSONObject().put("id", "m1").put("name", "presse://settings/homepage")));

        shown(activity, FrontPageSelectionFragment.class);
    }
}
