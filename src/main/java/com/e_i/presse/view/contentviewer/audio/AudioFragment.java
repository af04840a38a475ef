/*
 * Plays one Audio item full screen with a MediaPlayer driven by a MediaController. onCreateView
 * creates the player and controller and wires the listeners. onActivityCreated then builds the
 * view model from the public audio field, which must be set before that point. Observing that
 * model sets the title, points the player at the source URL and starts async preparation.
 * onPrepared attaches the controller to this fragment, whose MediaPlayerControl methods forward to
 * the player, and starts playback through the handler; onDestroyView detaches listeners, drops
 * pending posts and releases the player.
 */
package com.e_i.presse.view.contentviewer.audio;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.e_i.presse.R;
import com.e_i.presse.businessmodel.editorial.content.Audio;
import com.e_i.presse.core.utils.ViewUtils;
import com.e_i.presse.view.FragmentBase;
import com.ei.utils.Log;
import com.google.android.material.snackbar.Snackbar;

public class AudioFragment extends FragmentBase implements MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnVideoSizeChangedListener, MediaController.MediaPlayerControl, MediaPlayer.OnSeekCompleteListener {

    private TextView titleTextView;
    private MediaPlayer mediaPlayer;
    private MediaController mediaController;
    /**
     * Bound to the looper of the thread that creates the fragment; runs the show-and-start step
     * after preparation, and is emptied in onDestroyView so that step never reaches a released
     * player.
     */
    private final Handler handler = new Handler();
    /**
     * Last percentage, 0 to 100, reported by onBufferingUpdate; the controller reads it through
     * getBufferPercentage for its progress bar.
     */
    private int bufferPercentage = 0;

    public Audio audio;


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        AudioFragmentViewModel.Factory factory = new AudioFragmentViewModel.Factory(audio);
        AudioFragmentViewModel viewModel = new ViewModelProvider(this, factory).get(AudioFragmentViewModel.class);

        if (getViewLifecycleOwner() != null) {
            viewModel.getAudio().observe(getViewLifecycleOwner(), new Observer<Audio>() {
                @Override
                public void onChanged(@Nullable Audio audio) {
                    // A null Audio means there is nothing to play, so the else branch asks the
                    // listener to go back instead.
                    if (audio != null) {
                        titleTextView.setText(audio.getTitle());
                        try {
                            mediaPlayer.setDataSource(audio.getSourceUrl());
                            // Preparation runs in the background and playback starts only once
                            // onPrepared fires; a bad URL or a player in the wrong state throws
                            // here and ends in a generic error snackbar.
                            mediaPlayer.prepareAsync();
                        } catch (Exception e) {
                            Log.e("Exception AudioFragment: " + e.getMessage());
                            if (getView() != null)
                                Snackbar.make(getView(), getString(R.string.common_error_unknow), Snackbar.LENGTH_LONG).show();
                        }
                    } else listener.userHasClickedOnBackButton();
                }
            });
        }
    }

    @Override
    public boolean shouldHideBottomNavigationBar() {
        return true;
    }

    @Override
    public boolean shouldFragmentChangeStatusBarState() {
        return false;
    }

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_audio_layout;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        if (view != null) {
            titleTextView = view.findViewById(R.id.title_video);
            mediaController = new MediaController(getContext());
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnSeekCompleteListener(this);

            // Every touch is consumed; only the initial press shows the controller, with its
            // default timeout, and performClick keeps click handling available for accessibility.
            view.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        mediaController.show();
                    }
                    v.performClick();
                    return true;
                }
            });

            ImageView backButton = view.findViewById(R.id.back_button);

            // The top margin becomes the status bar height so the button sits below it; the left
            // margin is kept and the right and bottom margins are reset to zero.
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) backButton.getLayoutParams();
            marginLayoutParams.setMargins(marginLayoutParams.leftMargin, ViewUtils.INSTANCE.getStatusBarHeight(view.getContext()), 0, 0);
            backButton.setLayoutParams(marginLayoutParams);

            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        if (mediaController.isShowing())
                            mediaController.hide();
                        listener.userHasClickedOnBackButton();
                    }
                }
            });
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        titleTextView = null;
        // Listeners are cleared and pending handler work removed before release, so no player
        // callback or posted start runs against the player after it is released and set to null.
        mediaPlayer.setOnBufferingUpdateListener(null);
        mediaPlayer.setOnPreparedListener(null);
        mediaPlayer.setOnErrorListener(null);
        mediaPlayer.setOnSeekCompleteListener(null);
        handler.removeCallbacksAndMessages(null);
        mediaPlayer.release();
        mediaPlayer = null;
        super.onDestroyView();
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        bufferPercentage = percent;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false marks the error as unhandled, which makes MediaPlayer go on to its
        // completion listener; none is registered here.
        return false;
    }

    @Override
    public void onPrepared(final MediaPlayer mp) {
        if (mediaController != null) {
            // Connects the controller to this fragment as its MediaPlayerControl, so its buttons
            // and seek bar call start, pause, seekTo and the getters below.
            mediaController.setMediaPlayer(this);
            if (getView() != null)
                mediaController.setAnchorView(getView().findViewById(R.id.media_controller));
        }

        handler.post(new Runnable() {
            public void run() {
                if (mediaController != null) {
                    mediaController.setEnabled(true);
                    // show(0) keeps the controller visible with no timeout; playback starts only
                    // after the controller is enabled and shown.
                    mediaController.show(0);
                }
                if (mp != null)
                    mp.start();
            }
        });
    }

    public void onSeekComplete(MediaPlayer mediaPlayer) {

    }

    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {

    }

    /**
     * The control methods check for null because onDestroyView drops the player while the
     * controller may still call in; the getters then report 0 or not playing.
     */
    public void start() {
        if (mediaPlayer != null)
            mediaPlayer.start();
    }

    public void pause() {
        if (mediaPlayer != null)
            mediaPlayer.pause();
    }

    public int getDuration() {
        return mediaPlayer != null ? mediaPlayer.getDuration() : 0;
    }

    public int getCurrentPosition() {
        return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
    }

    public void seekTo(int position) {
        if (mediaPlayer != null)
            mediaPlayer.seekTo(position);
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public int getBufferPercentage() {
        return bufferPercentage;
    }

    /**
     * Pause and both seek directions are always allowed, so the controller enables all of its
     * buttons.
     */
    public boolean canPause() {
        return true;
    }

    public boolean canSeekBackward() {
        return true;
    }

    public boolean canSeekForward() {
        return true;
    }

    public int getAudioSessionId() {
        return 0;
    }
}
