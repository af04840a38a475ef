package com.e_i.presse.view.contentlist.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import androidx.lifecycle.LiveData;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.businessmodel.portal.Portal;
import com.e_i.presse.core.AppExecutors;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.repository.portal.PortalDataSource;
import com.e_i.presse.view.home.MainActivity;
import com.e_i.presse.view.home.MainActivityTestBase;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The event portal of the elections, opened from its Menu entry once the cookie notice is accepted:
 * its blocks in the portal's order,
 * and a vote in its poll; a page that a subscriber sees nothing of.
 */
public class PortalFragmentTest extends MainActivityTestBase {

    private static MainActivity openPortal() {
        final MainActivity activity = start(null);
        // the cookie notice accepted: the portal's ad block is made too
        shown(ShadowAlertDialog::getLatestAlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.menu);
        tap(activity, "Municipales 2027");
        shown(activity, PortalWithToolbarFragment.class);
        return activity;
    }

    private static int top(final android.view.View view) {
        final int[] location = new int[2];
        view.getLocationInWindow(location);
        return location[1];
    }

    @Test
    public void thePortalOfTheMenuShowsItsBlocksInOrder() {
        final MainActivity activity = openPortal();

        final int latest = top(shown(activity, "Les dernières infos"));
        final int poll = top(shown(activity, "Irez-vous voter le 15 mars ?"));
        assertTrue(latest < poll);
        final int candidates = top(shown(activity, "Les candidats"));
        assertTrue(poll < candidates);
        assertTrue(candidates < top(shown(activity, "Hélène Duval")));
    }

    @Test
    public void aVoteInThePollIsSentAndShowsTheResults() throws Exception {
        final MainActivity activity = openPortal();

        tap(activity, "Oui");
        shown(activity, "Vous avez voté");
        shown(activity, "64%");
        // The stand-in counts the votes it received, in a method of its own package.
        final Method votes = Class.forName("stubs.backend.Store").getDeclaredMethod("votes", String.class, int.class);
        votes.setAccessible(true);
        assertEquals(1, votes.invoke(null, "poll-participation", 1));
    }

    @Test
    public void aSubscribersPageHoldingOnlyTheCallToSubscribeIsEmpty() {
        final BaseApplication app = BaseApplication.getApplication();
        final PortalDataSource portal = (PortalDataSource) new PortalDataSource.Factory("elections-2027", app.getPortalRepository(),
                app.getEditorialEventRepository(), false, true, true, true, new AppExecutors()).createDataSource();
        // a block a page: the fourth is the call to subscribe, which subscribers don't see
        final LiveData<ResourceBase<Portal>> page = portal.getPage(new PortalDataSource.PageData(3, true), 1);
        final AtomicReference<ResourceBase<Portal>> state = new AtomicReference<>();
        page.observeForever(state::set);
        final Portal ctaOnly = await(() -> state.get() != null && state.get().isFinal() ? state.get().getData() : null);
        assertTrue(portal.convertSpecificData(ctaOnly, false).isEmpty());
    }
}
