/*
 * Opens a podcast content by link, taps the picture at the head of its native detail screen, waits
 * until the audio player fragment reports that it is playing, then checks the title the player
 * shows.
 */
package com.e_i.presse.view.contentviewer.audio;

import static com.e_i.presse.view.detailcontent.ContentDetailHolderFragmentTest.openContent;
import static com.e_i.presse.view.detailcontent.ContentDetailHolderFragmentTest.shownDetail;
import static com.e_i.presse.view.detailcontent.ContentDetailHolderFragmentTest.tapHeaderImage;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.e_i.presse.R;
import com.e_i.presse.view.detailcontent.nativeviews.audio.AudioDetailFragment;
import com.e_i.presse.view.home.MainActivity;
import com.e_i.presse.view.home.MainActivityTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class AudioFragmentTest extends MainActivityTestBase {

    @Test
    public void theHeaderOfAPodcastPlaysItInThePlayer() {
        // the podcast's stream, as the outside audio server would serve it
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://audio.example/bateliers.mp3"), new ShadowMediaPlayer.MediaInfo(60_000, 0));
        // The media info registered above gives that address a 60 000 ms duration and no
        // preparation delay, so Robolectric's player can prepare and start it.
        final MainActivity activity = openContent("au1");
        tapHeaderImage(shownDetail(activity, AudioDetailFragment.class));

        // The outer wait repeats the lookup of the player until isPlaying is true, since playback
        // can start after the fragment is already shown.
        final AudioFragment player = shown(() -> {
            final AudioFragment audio = shown(activity, AudioFragment.class);
            return audio.isPlaying() ? audio : null;
        });
        assertEquals("Podcast : la mémoire des bateliers de la Rive", ((TextView) player.getView().findViewById(R.id.title_video)).getText().toString());
    }
}
