package com.e_i.presse.view.contentlist.portal;

import static org.junit.Assert.assertTrue;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.businessmodel.navigation.Link;
import com.e_i.presse.helpers.suggestion.UserPath;
import com.e_i.presse.repository.content.object.ItemBase;
import com.e_i.presse.repository.portal.items.CtaItem;
import com.e_i.presse.repository.portal.items.EntityItem;
import com.e_i.presse.repository.portal.items.PollItem;
import com.e_i.presse.webservice.BackendStandInTestBase;

import com.squareup.picasso.Picasso;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * An event portal opened on the backend stand-in's portal shows its blocks, in the portal's order.
 */
@Config(application = BaseApplication.class)
public class PortalFragmentTest extends BackendStandInTestBase {

    /** A host that only receives the portal's calls. */
    public static class Host extends FragmentActivity implements PortalFragment.Listener {
        @Override public void userHasClickedOnContent(@NonNull List<ContentLight> contents, int position, @NonNull UserPath userPath) { }
        @Override public void userHasClickedOnLink(@NonNull Link link) { }
        @Override public void userHasClickedOnLink(@NonNull String link, @NonNull String title) { }
        @Override public void userHasClickedOnReadLaterButton(@NonNull ContentLight content) { }
        @Override public void userHasClickedOnTaboolaContent(@NonNull String url, boolean isOrganic) { }
        @Override public void userHasClickedOnConfidentialitySettings() { }
        @Override public void setStatusBarBackgroundColor(boolean shouldStatusBarBeColorized) { }
        @Override public void userHasClickedOnBackButton() { }
    }

    @Test
    public void portalShowsItsBlocksInOrder() {
        final Host host = Robolectric.buildActivity(Host.class).setup().get();
        try {
            // The cells load their pictures through Picasso's singleton, which only the app sets.
            Picasso.setSingletonInstance(new Picasso.Builder(host).build());
        } catch (IllegalStateException alreadySet) {
            // set by an earlier test
        }
        final PortalFragment fragment = new PortalFragment();
        fragment.setEventKey("elections-2027");
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        final RecyclerView recyclerView = host.findViewById(R.id.content_list_recyclerview);
        final PortalAdapter adapter = (PortalAdapter) recyclerView.getAdapter();

        final List<Class<?>> blocks = await(() -> {
            final List<Class<?>> classes = new ArrayList<>();
            if (adapter.getCurrentList() != null) {
                for (final ItemBase item : adapter.getCurrentList()) {
                    if (item instanceof PollItem || item instanceof EntityItem || item instanceof CtaItem) {
                        classes.add(item.getClass());
                    }
                }
            }
            return classes.size() >= 3 ? classes : null;
        });
        assertTrue(blocks.toString(), blocks.indexOf(PollItem.class) < blocks.indexOf(EntityItem.class));
        assertTrue(blocks.toString(), blocks.indexOf(EntityItem.class) < blocks.indexOf(CtaItem.class));

        // The first blocks are laid out as cells.
        recyclerView.measure(0, 0);
        recyclerView.layout(0, 0, 1080, 5000);
        assertTrue(recyclerView.getChildCount() > 0);
    }
}
