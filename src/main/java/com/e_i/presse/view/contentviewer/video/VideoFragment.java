/*
 * Plays the page at a video content's URL in a full-screen WebView, with the content's title above
 * it. JavaScript is on and a plain WebChromeClient is set. The WebView is resumed and paused along
 * with the fragment and destroyed with its view. The back button goes to the listener.
 */
package com.e_i.presse.view.contentviewer.video;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.e_i.presse.R;
import com.e_i.presse.businessmodel.editorial.content.ContentBase;
import com.e_i.presse.core.view.FragmentBaseListener;
import com.e_i.presse.view.FragmentBase;

/**
 * Plays a video full screen: the player page of the video content, in a web view.
 */
public class VideoFragment extends FragmentBase<FragmentBaseListener> {

    /**
     * Must be set before the view is created.
     */
    public ContentBase contentBase;

    private WebView webView;

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_video_layout;
    }

    @Override
    public boolean shouldHideBottomNavigationBar() {
        return true;
    }

    @Override
    public boolean shouldFragmentChangeStatusBarState() {
        return false;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view != null) {
            webView = view.findViewById(R.id.webview);
            webView.getSettings().setJavaScriptEnabled(true);
            // Lets the player start without waiting for a tap in the page.
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
            webView.setWebChromeClient(new WebChromeClient());
            view.findViewById(R.id.back_button).setOnClickListener(v -> {
                if (listener != null) {
                    listener.userHasClickedOnBackButton();
                }
            });

            // With no content, the title stays as laid out and nothing is loaded.
            if (contentBase != null) {
                ((TextView) view.findViewById(R.id.title_video)).setText(contentBase.getTitle());
                webView.loadUrl(contentBase.getUrl());
            }
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes the WebView that onPause paused, so its timers and playback can go on.
        webView.onResume();
    }

    @Override
    public void onPause() {
        // Stops the playback when the screen is left.
        webView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // destroy releases the WebView's resources; the field is nulled after that, so the WebView
        // must not be used once the view is gone.
        webView.destroy();
        webView = null;
        super.onDestroyView();
    }
}
