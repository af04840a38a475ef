package com.e_i.presse.view.pso.detail;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.businessmodel.editorial.Image;
import com.e_i.presse.businessmodel.editorial.content.ContentBase;
import com.e_i.presse.webservice.BackendStandInTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * A leisure event opened the way the home screen does it: the selected page of the list loads its
 * detail from the backend stand-in and shows the event's title.
 */
@Config(application = BaseApplication.class)
public class PsoPaginatedDetailFragmentTest extends BackendStandInTestBase {

    /** A plain host for the detail pages. */
    public static class Host extends FragmentActivity implements PsoDetailFragment.Listener {
        @Override public void userHasClickedOnPsoFilter(@NonNull String url) { }
        @Override public void userHasClickedOnGallery(ContentBase content, List<Image> imageList) { }
        @Override public void userHasClickedOnTaboolaContent(@NonNull String url, boolean isOrganic) { }
        @Override public void userHasClickedOnPsoSearchLink(@NonNull String url, Map<String, String> trackingProperties) { }
        @Override public void userHasClickedOnLink(@NonNull String url) { }
        @Override public void userHasClickedOnDisplaySettingsButton() { }
        @Override public void setStatusBarBackgroundColor(boolean shouldStatusBarBeColorized) { }
        @Override public void userHasClickedOnBackButton() { }
    }

    private static void collectTitles(final View view, final List<String> titles) {
        if (view.getId() == R.id.tv_title && view instanceof TextView) {
            titles.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTitles(((ViewGroup) view).getChildAt(i), titles);
            }
        }
    }

    @Test
    public void selectedEventShowsItsTitle() {
        final Host host = Robolectric.buildActivity(Host.class).setup().get();
        final PsoPaginatedDetailFragment fragment = new PsoPaginatedDetailFragment();
        fragment.setDetailUrlList(Arrays.asList(
                "/pour-sortir/concert/rivebourg/jazz-au-port",
                "/pour-sortir/expo/montclair/cent-ans-de-photos"));
        fragment.setSelectedIndex(1);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        final List<String> titles = await(() -> {
            final View root = host.getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            final List<String> found = new ArrayList<>();
            collectTitles(root, found);
            return found.contains("Cent ans de photographies") ? found : null;
        });
        assertTrue(titles.toString(), titles.contains("Cent ans de photographies"));
    }
}
