/*
 * Checks how TaboolaLoaderHelper caches one widget per slot: it gives none before a page is set,
 * the same one for an equal slot, and a new one after a refresh or a page change.
 */
package com.e_i.presse.helpers.nativeads.taboola;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.e_i.presse.repository.content.object.TaboolaAdItem;
import com.ei.TestEiApplication;
import com.taboola.android.TBLClassicUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestEiApplication.class)
public class TaboolaLoaderHelperTest {

    @Test
    public void aSlotKeepsItsWidgetUntilThePageChangesOrIsRefreshed() {
        TaboolaLoaderHelper helper = new TaboolaLoaderHelper(RuntimeEnvironment.getApplication());
        // A second item built with the same arguments later gets the same widget, so the cache
        // matches a slot by its fields, not by the instance.
        TaboolaAdItem slot = new TaboolaAdItem(0, true);

        // no widget before the page of the screen is known
        assertNull(helper.getTaboolaView(slot, null));

        helper.setTaboolaPage(true, "/");
        TBLClassicUnit widget = helper.getTaboolaView(slot, null);
        assertNotNull(widget);
        // A separate TaboolaAdItem with the same arguments gets the very same widget.
        assertSame(widget, helper.getTaboolaView(new TaboolaAdItem(0, true), null));

        // After onPageRefresh the same slot gets a new widget.
        helper.onPageRefresh();
        TBLClassicUnit refreshed = helper.getTaboolaView(slot, null);
        assertNotSame(widget, refreshed);

        // A different page gives yet another widget.
        helper.setTaboolaPage(false, "/sport");
        assertNotSame(refreshed, helper.getTaboolaView(slot, null));
    }
}
