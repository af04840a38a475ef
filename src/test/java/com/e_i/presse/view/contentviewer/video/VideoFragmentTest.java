/*
 * Opens a video content and taps its header picture. It then checks that the full-screen video
 * screen shows the content's title and loads a web page for that content.
 */
package com.e_i.presse.view.contentviewer.video;

import static com.e_i.presse.view.detailcontent.ContentDetailHolderFragmentTest.openContent;
import static com.e_i.presse.view.detailcontent.ContentDetailHolderFragmentTest.shownDetail;
import static com.e_i.presse.view.detailcontent.ContentDetailHolderFragmentTest.tapHeaderImage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import com.e_i.presse.R;
import com.e_i.presse.view.detailcontent.nativeviews.video.VideoDetailFragment;
import com.e_i.presse.view.home.MainActivity;
import com.e_i.presse.view.home.MainActivityTestBase;

import org.junit.Test;

public class VideoFragmentTest extends MainActivityTestBase {

    @Test
    public void theHeaderOfAVideoPlaysItFullScreen() {
        final MainActivity activity = openContent("v1");
        tapHeaderImage(shownDetail(activity, VideoDetailFragment.class));

        final VideoFragment video = shown(activity, VideoFragment.class);
        assertEquals("Vidéo : les buts du derby", ((TextView) video.getView().findViewById(R.id.title_video)).getText().toString());
        // The player page is loaded by URL, and that address ends with the content key used in the
        // link, "/v1".
        assertTrue(shadowOf((WebView) video.getView().findViewById(R.id.webview)).getLastLoadedUrl().endsWith("/v1"));
    }
}
