package com.e_i.presse.view.election;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.businessmodel.ElectionSubscription;
import com.e_i.presse.businessmodel.ElectionTown;
import com.e_i.presse.webservice.BackendStandInTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.Map;


@Config(application = BaseApplication.class)
public class ElectionTownSearchFragmentTest extends BackendStandInTestBase {

    public static class HostActivity extends FragmentActivity implements ElectionTownSearchFragment.Listener {
        int backClicks;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.Theme_News);
            super.onCreate(savedInstanceState);
        }

        @Override
        public void userHasClickedOnTownWithMultipleTownShip(ElectionTown town) {
        }

        @Override
        public void setStatusBarBackgroundColor(boolean shouldStatusBarBeColorized) {
        }

        @Override
        public void userHasClickedOnBackButton() {
            backClicks++;
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aTownFollowedIsKeptAndSubscribedToItsChannel() throws Exception {
        BaseApplication application = BaseApplication.getApplication();
        application.getGlobalConfigurationRepository().getValue();
        await(() -> application.getGlobalConfigurationRepository().getCurrentObject());

        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        ElectionTownSearchFragment fragment = new ElectionTownSearchFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        ((EditText) fragment.requireView().findViewById(R.id.et_search)).setText("Riv");
        RecyclerView results = fragment.requireView().findViewById(R.id.recycler_view);
        await(() -> results.getAdapter().getItemCount() == 1 ? true : null);
        results.measure(0, 0);
        results.layout(0, 0, 1000, 1000);
        results.findViewHolderForAdapterPosition(0).itemView.performClick();

        List<ElectionSubscription> followed = await(() -> {
            List<ElectionSubscription> stored = application.getElectionRepository().getSubscriptionListValue();
            return stored.isEmpty() ? null : stored;
        });
        assertEquals(1, followed.size());
        assertEquals("elec-riv", followed.get(0).getKey());
        assertEquals("elections-2027", followed.get(0).getElectionKey());
        assertEquals(Collections.singletonList("elections_38100_riv"), followed.get(0).getChannelList());
        assertEquals(1, activity.backClicks);
        // The stand-in keeps the subscriptions it received by user, in a field of its own package.
        Field received = Class.forName("stubs.backend.Store").getDeclaredField("SUBSCRIPTIONS");
        received.setAccessible(true);
        Map<String, Map<String, Boolean>> subscriptions = (Map<String, Map<String, Boolean>>) received.get(null);
        Map<String, Boolean> sent = await(() -> subscriptions.get("anonymous"));
        await(() -> sent.get("elections_38100_riv"));
        assertTrue(sent.get("elections_38100_riv"));
    }
}
