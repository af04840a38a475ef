package com.e_i.presse.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.e_i.presse.R;

/**
 * Message shown when a screen couldn't load for want of network, with a button to try again.
 */
public class NoNetworkView extends LinearLayout {

    public interface Listener {
        void userHasClickedOnRefresh();
    }

    private Listener listener;

    public NoNetworkView(Context context) {
        this(context, null);
    }

    public NoNetworkView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoNetworkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        LayoutInflater.from(context).inflate(R.layout.view_no_network, this, true);
        // Without a listener the retry does nothing.
        findViewById(R.id.no_network_retry_button).setOnClickListener(v -> {
            if (listener != null) {
                listener.userHasClickedOnRefresh();
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
