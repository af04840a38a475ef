package com.e_i.presse.view;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.paging.PagedList;

import com.e_i.presse.R;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.repository.content.object.ContentItem;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain host of one screen, in the app's theme, for the screen tests (no listener: the screens
 * run on their own).
 */
public class ScreenHostActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.Theme_News);
        super.onCreate(savedInstanceState);
    }

    /**
     * Shows the fragment in a new resumed host and returns it. The window is not made visible, so
     * nothing is laid out unless the test lays it out (the cells load pictures through Picasso's
     * singleton, whose provider only an app build declares).
     */
    public static <F extends Fragment> F show(F fragment) {
        return show(fragment, false);
    }

    /** The same, in a visible window when asked (for cells without pictures). */
    public static <F extends Fragment> F show(F fragment, boolean visible) {
        ActivityController<ScreenHostActivity> controller = Robolectric.buildActivity(ScreenHostActivity.class).create().start().postCreate(null).resume();
        ScreenHostActivity activity = (visible ? controller.visible() : controller).get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /** The titles of the contents the list shows, in order; null while nothing is loaded. */
    public static List<String> titles(PagedListWithLoaderAdapterBase<?> adapter) {
        PagedList<?> items = adapter != null ? adapter.getCurrentList() : null;
        if (items == null || items.isEmpty()) {
            return null;
        }
        List<String> titles = new ArrayList<>();
        for (Object item : items) {
            if (item instanceof ContentItem) {
                ContentLight content = ((ContentItem) item).content;
                titles.add(content.getTitle());
            }
        }
        return titles;
    }
}
