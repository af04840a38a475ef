/*
 * Covers saving articles for later from three places: a row's button in the live news list, the
 * button on an article's detail, and the action of a push notification. Rows are found by title,
 * then climbed up to their list item to reach the button, and toasts confirm each save or unsave.
 * The push test builds OneSignal's notification objects by reflection and hands them to the app's
 * extension. It then follows the notification's content intent into the activity, checking the
 * read-later list and the analytics event tagged with the notification's id.
 */
package com.e_i.presse.view.readlater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.R;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.helpers.notification.NotificationServiceExtension;
import com.e_i.presse.helpers.notification.OneSignalHelper;
import com.e_i.presse.helpers.readlater.ReadLaterBroadcastReceiver;
import com.e_i.presse.view.contentlist.byblock.mynews.MyNewsFragment;
import com.e_i.presse.view.detailcontent.ContentDetailHolderFragmentTest;
import com.e_i.presse.view.detailcontent.webviews.ArticleDetailFragment;
import com.e_i.presse.view.home.MainActivity;
import com.e_i.presse.view.home.MainActivityTestBase;
import com.e_i.presse.view.timeline.TimelineFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.onesignal.OSNotification;
import com.onesignal.OSNotificationController;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.util.List;

import io.piano.android.analytics.Event;
import io.piano.android.analytics.PianoAnalytics;

/**
 * Read later: an article saved from a list is in the list that My News opens, until it is unsaved
 * there; the button of an article's detail saves it and shows it selected, a second tap unsaves it; a push offers to read its content later, and its link opens the list holding it.
 */
public class ReadLaterFragmentTest extends MainActivityTestBase {

    private static final String BRIDGE = "Rivebourg : le nouveau pont ouvrira au printemps";

    /** The read-later button of the row showing this title. */
    private static View readLaterButtonOf(final Activity activity, final String title) {
        View row = shown(activity, title);
        // Climbs from the title view to the view that is a direct child of the RecyclerView, since
        // the button belongs to the whole row; the title must sit inside a RecyclerView row.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return row.findViewById(R.id.read_later_button);
    }

    @Test
    public void anArticleSavedFromTheLiveNewsIsInTheListUntilUnsaved() {
        final MainActivity activity = start(null);
        final BottomNavigationView bar = activity.findViewById(R.id.bottom_navigation);
        // Switching the bottom bar to the timeline shows the live news list, which holds the
        // bridge article.
        bar.setSelectedItemId(R.id.timeline);
        shown(activity, TimelineFragment.class);

        readLaterButtonOf(activity, BRIDGE).performClick();
        assertEquals("Article ajouté à votre liste « À lire plus tard »", ShadowToast.getTextOfLatestToast());

        bar.setSelectedItemId(R.id.mynews);
        shown(activity, MyNewsFragment.class);
        // The click zone is looked up through a supplier, because My News may not have laid it out
        // yet.
        shown(() -> activity.<View>findViewById(R.id.read_later_click_zone)).performClick();
        final ReadLaterFragment saved = shown(activity, ReadLaterFragment.class);
        // Unsaves the same article from inside the read-later list itself.
        readLaterButtonOf(activity, BRIDGE).performClick();
        assertEquals("Article retiré de votre liste « À lire plus tard »", ShadowToast.getTextOfLatestToast());

        // the row stays until the list is shown again, then it is gone
        activity.onBackPressed();
        shown(activity, MyNewsFragment.class);
        activity.findViewById(R.id.read_later_click_zone).performClick();
        // The reopened screen must be a new fragment instance, not the one kept above, so the list
        // has been loaded again.
        final ReadLaterFragment reopened = shown(() -> {
            final ReadLaterFragment screen = shown(activity, ReadLaterFragment.class);
            return screen != saved ? screen : null;
        });
        // Once reloaded after the unsave, the list's value is an empty list.
        assertEquals(List.of(), shown(() -> new ViewModelProvider(reopened).get(ReadLaterViewModel.class).getReadLaterListLiveData().getValue()));
    }

    @Test
    public void theButtonOfAnArticleSavesItAndShowsItSelectedUntilASecondTap() {
        // Opens content a1 and takes its article detail through the helpers of
        // ContentDetailHolderFragmentTest.
        final ArticleDetailFragment detail = ContentDetailHolderFragmentTest.shownDetail(ContentDetailHolderFragmentTest.openContent("a1"), ArticleDetailFragment.class);
        final View button = detail.requireView().findViewById(R.id.read_later_button);
        // The button's selected state mirrors whether the article is saved, and it starts unsaved.
        assertFalse(button.isSelected());

        button.performClick();
        assertEquals("Article ajouté à votre liste « À lire plus tard »", ShadowToast.getTextOfLatestToast());
        assertTrue(button.isSelected());

        // A second tap on the same button unsaves it and clears the selection.
        button.performClick();
        assertEquals("Article retiré de votre liste « À lire plus tard »", ShadowToast.getTextOfLatestToast());
        assertFalse(button.isSelected());
    }

    @Test
    public void aPushOffersToReadItsContentLaterAndItsLinkOpensTheList() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // the push as OneSignal hands it to the app's extension
        final JSONObject payload = new JSONObject().put("alert", "Le derby pour Rivebourg").put("custom", new JSONObject().put("i", "n1")
                .put("a", new JSONObject().put("key", "a3").put("cmsUrl", "/sport/derby").put("deepLink", "presse://mes-articles-a-lire-plus-tard")).toString());
        // OSNotification and OSNotificationController are built through constructors that are not
        // public, so they are fetched by reflection and made accessible. The parameter types
        // listed must match the declared constructor exactly, or getDeclaredConstructor throws
        // NoSuchMethodException.
        final Constructor<OSNotification> notification = OSNotification.class.getDeclaredConstructor(JSONObject.class);
        notification.setAccessible(true);
        final Constructor<OSNotificationController> controller = OSNotificationController.class.getDeclaredConstructor(Context.class, OSNotification.class, JSONObject.class, boolean.class, boolean.class, Long.class);
        controller.setAccessible(true);
        // The controller wraps the payload as a received push, and its received event is what the
        // app's extension handles.
        new NotificationServiceExtension().remoteNotificationReceived(context,
                controller.newInstance(context, notification.newInstance(payload), payload, false, false, 0L).getNotificationReceivedEvent());

        // The supplier gives null until the extension has posted a notification, then the first
        // one.
        final Notification shown = shown(() -> shadowOf(manager).getAllNotifications().isEmpty() ? null : shadowOf(manager).getAllNotifications().get(0));
        assertEquals("Le derby pour Rivebourg", shadowOf(shown).getContentText().toString());
        // The first action of the notification is the read-later offer.
        assertEquals("Lire plus tard", shown.actions[0].title.toString());
        // Delivers the action's saved intent straight to the receiver, which saves the content and
        // leaves the manager holding no notification.
        new ReadLaterBroadcastReceiver().onReceive(context, shadowOf(shown.actions[0].actionIntent).getSavedIntent());
        assertEquals(0, shadowOf(manager).size());
        // a second push leaves the first one its own id
        final JSONObject second = new JSONObject(payload.toString().replace("n1", "n2"));
        new NotificationServiceExtension().remoteNotificationReceived(context,
                controller.newInstance(context, notification.newInstance(second), second, false, false, 0L).getNotificationReceivedEvent());
        // With the first one already removed, exactly one notification stands, the second push's.
        shown(() -> shadowOf(manager).size() == 1 ? true : null);

        // The first notification's content intent is what tapping it would start.
        final Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        // That intent still carries n1, the id of the first push, not n2.
        assertEquals("n1", open.getStringExtra(OneSignalHelper.NOTIFICATION_ID_KEY));
        // The consent is set before the activity starts from the intent, so the opening can be
        // measured.
        AnalyticsHelper.setUserConsent(context, false, true, false, false, false);
        // Starting with the notification's intent follows its deep link to the read-later list.
        final MainActivity activity = start(open);
        shown(activity, ReadLaterFragment.class);
        // The content saved through the push's action is listed.
        shown(activity, "Football : Rivebourg s'impose face à Montclair (2-1)");
        // the opening is tagged with the notification's id
        boolean tagged = false;
        for (final Event event : PianoAnalytics.getInstance().getSentEvents()) {
            // The |= keeps the flag true once any sent event carries both the notification-opening
            // click and the id n1.
            tagged |= "ouverture_notification".equals(event.getProperties().get("click")) && "n1".equals(event.getProperties().get("notification_id"));
        }
        assertTrue(tagged);
    }
}
