package com.e_i.presse.view.contentlist.byblock.headline;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.Fragment;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.R;
import com.e_i.presse.repository.content.object.KioskPromoItem;
import com.e_i.presse.view.contentlist.portal.PortalWithToolbarFragment;
import com.e_i.presse.view.home.MainActivity;
import com.e_i.presse.view.home.MainActivityTestBase;
import com.e_i.presse.view.horizontalmenu.MenuContentFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;

/** The blocks of the front page and where they lead. */
public class HeadlineBlocksTest extends MainActivityTestBase {

    /** The front page once its blocks are loaded. */
    private static HeadlineFragment frontPage(final MainActivity activity) {
        final Fragment tabs = shown(activity, MenuContentFragment.class);
        return shown(() -> {
            for (final Fragment page : tabs.getChildFragmentManager().getFragments()) {
                if (page instanceof HeadlineFragment && page.getUserVisibleHint() && ((HeadlineFragment) page).getAdapter().getItemCount() > 1) {
                    return (HeadlineFragment) page;
                }
            }
            return null;
        });
    }

    @Test
    public void theEventPromotionOpensTheEventsPortal() {
        final MainActivity activity = start(null);
        frontPage(activity);
        // the countdown of the promotion, above the first block
        tap(activity, "jours");

        shown(activity, PortalWithToolbarFragment.class);
    }

    @Test
    public void theKioskPromotionLeadsToTheKiosk() {
        final MainActivity activity = start(null);
        final HeadlineFragment frontPage = frontPage(activity);
        final PagedList<?> items = frontPage.getAdapter().getCurrentList();
        int position = 0;
        while (!(items.get(position) instanceof KioskPromoItem)) {
            position++;
        }
        final int promotion = position;
        final RecyclerView list = frontPage.getView().findViewById(R.id.content_list_recyclerview);
        list.scrollToPosition(promotion);
        // the editions, then the link to the kiosk at the end of the promotion's row
        final RecyclerView editions = shown(() -> list.findViewHolderForAdapterPosition(promotion) == null ? null
                : list.findViewHolderForAdapterPosition(promotion).itemView.findViewById(R.id.rv_products));
        editions.scrollToPosition(editions.getAdapter().getItemCount() - 1);
        tap(activity, "Voir tout le kiosque");

        assertEquals(R.id.kiosk, ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).getSelectedItemId());
    }
}
