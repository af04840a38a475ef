/*
 * Opens a gallery content, taps its header picture and checks that the full-screen gallery starts
 * on the first picture.
 */
package com.e_i.presse.view.contentviewer.gallery;

import static com.e_i.presse.view.detailcontent.ContentDetailHolderFragmentTest.openContent;
import static com.e_i.presse.view.detailcontent.ContentDetailHolderFragmentTest.shownDetail;
import static com.e_i.presse.view.detailcontent.ContentDetailHolderFragmentTest.tapHeaderImage;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.e_i.presse.R;
import com.e_i.presse.view.detailcontent.nativeviews.gallery.GalleryDetailFragment;
import com.e_i.presse.view.home.MainActivity;
import com.e_i.presse.view.home.MainActivityTestBase;

import org.junit.Test;

public class GalleryFragmentTest extends MainActivityTestBase {

    @Test
    public void theHeaderOfAGalleryOpensItsPicturesFullScreenFromTheFirst() {
        final MainActivity activity = openContent("g2");
        tapHeaderImage(shownDetail(activity, GalleryDetailFragment.class));

        final GalleryFragment gallery = shown(activity, GalleryFragment.class);
        // The counter reads position over total, so "1 / 4" means the first of four pictures.
        assertEquals("1 / 4", ((TextView) gallery.getView().findViewById(R.id.counter_textview)).getText().toString());
    }
}
