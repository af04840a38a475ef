/*
 * Drives the election alerts from the settings link: it opens the alerts screen, adds a town,
 * types a prefix and taps the single result. It then checks three places. The alerts screen lists
 * the town, and the election repository holds one subscription with its election key and channel.
 * The test backend's store, read by reflection, has received that channel for the anonymous user.
 */
package com.e_i.presse.view.election;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.businessmodel.ElectionSubscription;
import com.e_i.presse.view.home.MainActivity;
import com.e_i.presse.view.home.MainActivityTestBase;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The election-result alerts, from the settings: a town searched and followed is kept, its
 * channel sent to the backend, and the list of followed towns shows it.
 */
public class ElectionTownSearchFragmentTest extends MainActivityTestBase {

    @Test
    @SuppressWarnings("unchecked")
    public void aTownFollowedFromTheSettingsIsKeptAndSubscribedToItsChannel() throws Exception {
        final MainActivity activity = start(new Intent(Intent.ACTION_VIEW, Uri.parse("presse://settings")));
        tap(activity, "Alertes élections");
        shown(activity, ElectionNotificationFragment.class);
        tap(activity, "Ajouter une commune");

        final ElectionTownSearchFragment search = shown(activity, ElectionTownSearchFragment.class);
        ((EditText) search.requireView().findViewById(R.id.et_search)).setText("Riv");
        // Waits until the results list holds exactly one row, so the tap lands on the only town
        // matching the prefix and not on a row of a list still loading.
        shown(() -> {
            final RecyclerView towns = search.requireView().findViewById(R.id.recycler_view);
            return towns.getChildCount() == 1 ? towns.getChildAt(0) : null;
        }).performClick();

        shown(activity, ElectionNotificationFragment.class);
        shown(activity, "Rivebourg (38100)");
        final List<ElectionSubscription> followed = BaseApplication.getApplication().getElectionRepository().getSubscriptionListValue();
        assertEquals(1, followed.size());
        assertEquals("elections-2027", followed.get(0).getElectionKey());
        assertEquals(Collections.singletonList("elections_38100_riv"), followed.get(0).getChannelList());
        // The stand-in keeps the subscriptions it received by user, in a field of its own package.
        final Field received = Class.forName("stubs.backend.Store").getDeclaredField("SUBSCRIPTIONS");
        // The field is not accessible from here, so access is forced before reading it as a static
        // with a null receiver.
        received.setAccessible(true);
        final Map<String, Map<String, Boolean>> subscriptions = (Map<String, Map<String, Boolean>>) received.get(null);
        // The subscription reaches the backend asynchronously, so this polls. getOrDefault covers
        // a user with no entry yet, and shown keeps waiting while get returns null.
        shown(() -> subscriptions.getOrDefault("anonymous", Map.of()).get("elections_38100_riv"));
    }
}
