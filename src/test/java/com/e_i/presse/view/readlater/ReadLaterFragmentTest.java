package com.e_i.presse.view.readlater;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.R;
import com.e_i.presse.helpers.notification.OneSignalHelper;
import com.e_i.presse.helpers.readlater.ReadLaterBroadcastReceiver;
import com.e_i.presse.view.contentlist.byblock.mynews.MyNewsFragment;
import com.e_i.presse.view.home.MainActivity;
import com.e_i.presse.view.home.MainActivityTestBase;
import com.e_i.presse.view.timeline.TimelineFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Read later: an article saved from a list is in the list that My News opens, until it is unsaved
 * there; a content saved from a push is in the list that a push link opens.
 */
public class ReadLaterFragmentTest extends MainActivityTestBase {

    private static final String BRIDGE = "Rivebourg : le nouveau pont ouvrira au printemps";

    /** The read-later button of the row showing this title. */
    private static View readLaterButtonOf(final Activity activity, final String title) {
        View row = shown(activity, title);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return row.findViewById(R.id.read_later_button);
    }

    @Test
    public void anArticleSavedFromTheLiveNewsIsInTheListUntilUnsaved() {
        final MainActivity activity = start(null);
        final BottomNavigationView bar = activity.findViewById(R.id.bottom_navigation);
        bar.setSelectedItemId(R.id.timeline);
        shown(activity, TimelineFragment.class);

        readLaterButtonOf(activity, BRIDGE).performClick();
        assertEquals("Article ajouté à votre liste « À lire plus tard »", ShadowToast.getTextOfLatestToast());

        bar.setSelectedItemId(R.id.mynews);
        shown(activity, MyNewsFragment.class);
        shown(() -> activity.<View>findViewById(R.id.read_later_click_zone)).performClick();
        final ReadLaterFragment saved = shown(activity, ReadLaterFragment.class);
        readLaterButtonOf(activity, BRIDGE).performClick();
        assertEquals("Article retiré de votre liste « À lire plus tard »", ShadowToast.getTextOfLatestToast());

        // the row stays until the list is shown again, then it is gone
        activity.onBackPressed();
        shown(activity, MyNewsFragment.class);
        activity.findViewById(R.id.read_later_click_zone).performClick();
        final ReadLaterFragment reopened = shown(() -> {
            final ReadLaterFragment screen = shown(activity, ReadLaterFragment.class);
            return screen != saved ? screen : null;
        });
        assertEquals(List.of(), shown(() -> new ViewModelProvider(reopened).get(ReadLaterViewModel.class).getReadLaterListLiveData().getValue()));
    }

    @Test
    public void theReadLaterActionOfAPushSavesItsContentAndClosesIt() {
        final Context context = RuntimeEnvironment.getApplication();
        final NotificationManagerCompat notifications = NotificationManagerCompat.from(context);
        notifications.notify(7, new NotificationCompat.Builder(context, "default_channel_id").setSmallIcon(R.drawable.ic_notification_small).build());

        // the action of the push as NotificationServiceExtension builds it, run by the system
        new ReadLaterBroadcastReceiver().onReceive(context, new Intent(context, ReadLaterBroadcastReceiver.class).setAction("com.e_i.presse.READLATER")
                .putExtra(ReadLaterBroadcastReceiver.NOTIFICATION_CONTENT_KEY, "a3").putExtra(ReadLaterBroadcastReceiver.NOTIFICATION_ID_KEY, 7));
        assertEquals(0, shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).size());

        // a push opening the read-later list
        final MainActivity activity = start(new Intent(Intent.ACTION_VIEW, Uri.parse("presse://mes-articles-a-lire-plus-tard"))
                .putExtra(OneSignalHelper.NOTIFICATION_ID_KEY, "n1").putExtra(OneSignalHelper.TITLE_KEY, "Vos articles à lire plus tard"));
        shown(activity, ReadLaterFragment.class);
        shown(activity, "Football : Rivebourg s'impose face à Montclair (2-1)");
    }
}
