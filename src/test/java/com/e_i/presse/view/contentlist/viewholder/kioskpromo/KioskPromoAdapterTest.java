/*
 * Checks KioskPromoAdapter on its own, outside any screen. Items of three kinds are given to it
 * and their view types are checked, then the adapter is attached to a real RecyclerView so that
 * its cells are created and tapped. A listener whose three callbacks each append a line to a
 * shared list records what every tap reports, and the last assertion compares that list in tap
 * order.
 */
package com.e_i.presse.view.contentlist.viewholder.kioskpromo;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.helpers.datededitiondownload.DownloadProductStatus;
import com.e_i.presse.view.kiosk.viewobjects.EditionElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * The kiosk promotion's inner list: each item kind gets its cell, and taps on a cell or on its
 * cancel button reach the listener with the position; the "more" cell passes its label.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class KioskPromoAdapterTest {

    /**
     * Filled by the listener in the order taps arrive, so the expected list also fixes the order
     * of the taps below.
     */
    private final List<String> calls = new ArrayList<>();

    private final KioskPromoAdapter adapter = new KioskPromoAdapter(new KioskPromoAdapter.Listener() {
        @Override public void userHasClickedOnCancelButton(int position) { calls.add("cancel " + position); }
        @Override public void userHasClickedOnProduct(int position) { calls.add("product " + position); }
        @Override public void userHasClickedOnGoToKiosk(String buttonText) { calls.add("kiosk " + buttonText); }
    });

    /**
     * Builds an edition whose key sets both its title and its picture address; every other
     * argument is the same for each edition made here.
     */
    private static EditionElement edition(String key) {
        return new EditionElement(key, "Édition " + key, "https://img.example/a/JNU_01/" + key + ".jpg", false, false,
                DownloadProductStatus.ERROR, 0f, new Date(0), false, false, null, true);
    }


    @Test
    public void eachItemGetsItsCellAndTapsReachTheListener() {
        // Positions follow list order: the highlighted product at 0, the product at 1 and the
        // "more" item at 2.
        adapter.setItems(Arrays.asList(new KioskPromoHighlightedProductItem(edition("A")),
                new KioskPromoProductItem(edition("B")), new KioskPromoMoreItem()));
        assertEquals(KioskPromoAdapter.HIGHLIGHTED_PRODUCT_TYPE, adapter.getItemViewType(0));
        assertEquals(KioskPromoAdapter.PRODUCT_TYPE, adapter.getItemViewType(1));
        assertEquals(KioskPromoAdapter.MORE_TYPE, adapter.getItemViewType(2));

        final RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(list.getContext(), RecyclerView.HORIZONTAL, false));
        list.setAdapter(adapter);
        // Exact 4000 by 2000 bounds leave room for all three cells on the horizontal list, so the
        // layout below creates a holder for each position; a cell that was never laid out would
        // make findViewHolderForAdapterPosition return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 4000, 2000);

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // On the plain product cell the tap goes to its cancel button, which reports position 1
        // through userHasClickedOnCancelButton rather than through the product callback.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.edition_cancel_button).performClick();
        list.findViewHolderForAdapterPosition(2).itemView.performClick();

        // The highlighted cell reports through the product callback, and the "more" cell passes
        // its button label instead of a position.
        assertEquals(Arrays.asList("product 0", "cancel 1", "kiosk Voir tout le kiosque"), calls);
    }
}
