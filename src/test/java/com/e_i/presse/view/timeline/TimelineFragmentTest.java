package com.e_i.presse.view.timeline;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.paging.PagedList;

import com.e_i.presse.R;
import com.e_i.presse.repository.content.object.ContentItem;
import com.e_i.presse.view.home.MainActivity;
import com.e_i.presse.view.home.MainActivityTestBase;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.After;
import org.junit.Test;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

/**
 * The live news tab: its badge counts the live news published since midnight on a first visit,
 * and the tab lists the live news keyword, newest first.
 */
public class TimelineFragmentTest extends MainActivityTestBase {

    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** The titles of the contents the tab lists, once loaded. */
    private static List<String> titles(final TimelineFragment fragment) {
        final PagedList<?> items = fragment.getAdapter() != null ? fragment.getAdapter().getCurrentList() : null;
        if (items == null || items.isEmpty()) {
            return null;
        }
        final List<String> titles = new ArrayList<>();
        for (final Object item : items) {
            if (item instanceof ContentItem) {
                titles.add(((ContentItem) item).content.getTitle());
            }
        }
        return titles;
    }

    @Test
    public void theBadgeCountsTodaysLiveNewsAndTheTabListsThemNewestFirst() {
        // a zone where it is now noon: the live news of 2.5 and 6.5 hours ago are today's, not the one of 30 hours ago
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(12 - ZonedDateTime.now(ZoneOffset.UTC).getHour())));
        final MainActivity activity = start(null);
        final BottomNavigationView bar = activity.findViewById(R.id.bottom_navigation);
        final TextView badge = bar.findViewById(R.id.timeline).findViewById(R.id.menu_number_preview_textview);

        assertEquals("2", shown(() -> badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : null));

        bar.setSelectedItemId(R.id.timeline);
        final TimelineFragment fragment = shown(activity, TimelineFragment.class);
        assertEquals(View.GONE, badge.getVisibility());
        assertEquals(Arrays.asList(
                        "Municipales : trois listes déposées à Rivebourg",
                        "Sondage : faut-il piétonniser le centre de Rivebourg ?",
                        "Rivebourg : le nouveau pont ouvrira au printemps",
                        "Grand format : Montclair, une ville qui change"),
                shown(() -> titles(fragment)));
    }
}
