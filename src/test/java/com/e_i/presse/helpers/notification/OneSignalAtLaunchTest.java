package com.e_i.presse.helpers.notification;

import static org.junit.Assert.assertEquals;


import com.e_i.presse.BaseApplication;
import com.e_i.presse.businessmodel.NotificationModel;
import com.e_i.presse.repository.NotificationModelRepository;
import com.e_i.presse.view.home.MainActivity;
import com.e_i.presse.view.home.MainActivityTestBase;
import com.e_i.presse.view.onboarding.frontpages.FrontPageSelectionFragment;
import com.onesignal.OSInAppMessageAction;

import org.json.JSONObject;
import org.junit.Test;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

/**
 * OneSignal at launch: the topics kept are brought in line with the server's, and a click in an
 * in-app message follows its link.
 */
public class OneSignalAtLaunchTest extends MainActivityTestBase {

    private static List<String> kept(final NotificationModelRepository repository) {
        final List<String> keys = new ArrayList<>();
        for (final NotificationModel model : repository.getSubscribedNotificationModelsValue()) {
            keys.add(model.getKey());
        }
        return keys;
    }

    @Test
    public void theLaunchDropsTopicsTheServerNoLongerHasAndKeepsTheMainAlerts() {
        final NotificationModelRepository repository = BaseApplication.getApplication().getNotificationModelRepository();
        OneSignalHelper.handleUserSubscription(List.of(new NotificationModel("sport", "Sport", false), new NotificationModel("tour-de-france", "Tour de France", false)));
        await(() -> kept(repository).size() == 2 ? true : null);

        start(null);

        assertEquals(List.of("sport", "une"), shown(() -> kept(repository).contains("une") ? kept(repository) : null));
    }

    @Test
    public void aClickInAnInAppMessageFollowsItsLink() throws Exception {
        final MainActivity activity = start(null);
        // the click as OneSignal hands it over
        final Constructor<OSInAppMessageAction> click = OSInAppMessageAction.class.getDeclaredConstructor(JSONObject.class);
        click.setAccessible(true);

        activity.inAppMessageClicked(click.newInstance(new JSONObject().put("id", "m1").put("name", "presse://settings/homepage")));

        shown(activity, FrontPageSelectionFragment.class);
    }
}
