/*
 * Renders the article action bar, with share, zoom, read-later and subscribe controls, and reports
 * clicks to a weakly held listener. The read-later icon is toggled locally on click and can also
 * be synced from outside. The subscribe button is shown only when the purchase feature is active.
 * The bar swallows every touch so that content beneath it does not react.
 */
package com.e_i.presse.view.detailcontent;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.e_i.presse.ApplicationData;
import com.e_i.presse.R;
import com.e_i.presse.view.common.CustomTextView;

import java.lang.ref.WeakReference;

public class CustomActionBar extends ConstraintLayout implements View.OnClickListener {

    /**
     * Held weakly so the bar does not keep its listener alive. Clicks are dropped once the
     * listener has been collected.
     */
    private WeakReference<Listener> customBottomBarListener;

    private ImageView shareImageView;
    private ImageView zoomImageView;
    private ImageView readLaterImageView;
    private CustomTextView subscriptionTextView;

    public CustomActionBar(Context context) {
        this(context, null);
    }

    public CustomActionBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomActionBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initializeLayout(context);
    }

    @Override
    public void onClick(View v) {
        if (customBottomBarListener == null || customBottomBarListener.get() == null) {
            return;
        }

        switch (v.getId()) {
            case R.id.share_image:
                customBottomBarListener.get().userHasClickedOnShareButton();
                break;
            case R.id.zoom_button:
                customBottomBarListener.get().userHasClickedOnZoom();
                break;

            case R.id.read_later_button:
                // The icon is flipped before the listener is told, so the listener sees the new
                // selected state.
                readLaterImageView.setSelected(!readLaterImageView.isSelected());
                customBottomBarListener.get().userHasClickedOnReadLaterButton();
                break;

            // There is no break, so execution continues into default, which only breaks.
            case R.id.in_app_purchase_button:
                customBottomBarListener.get().userHasClickedOnSubscribeButton();
            default:
                break;
        }
    }

    public void setListener(Listener listener) {
        this.customBottomBarListener = new WeakReference<>(listener);
    }

    public void setReadLaterIconSelection(boolean isSelected) {
        // Only changes the state when it differs from the current one.
        if(readLaterImageView.isSelected() != isSelected) {
            readLaterImageView.setSelected(isSelected);
        }
    }

    public void setSubscriptionVisibility(boolean shouldBeVisible) {
        // The && binds before ?:, so the text is VISIBLE only when the purchase feature is on and
        // the caller asks for it. Any other combination gives GONE.
        subscriptionTextView.setVisibility(ApplicationData.isPurchaseFeatureActivated()
                &&  shouldBeVisible ? VISIBLE : GONE);
    }

    @SuppressLint("ClickableViewAccessibility")
    public void initializeLayout(Context context) {
        // The layout is inflated directly into this ConstraintLayout, so the child views below are
        // found under it.
        View.inflate(context, R.layout.custom_actionbar, this);
        // At construction the view has no parent yet, so getRootView() returns this bar itself.
        shareImageView = getRootView().findViewById(R.id.share_image);
        readLaterImageView = getRootView().findViewById(R.id.read_later_button);
        zoomImageView = getRootView().findViewById(R.id.zoom_button);
        subscriptionTextView = getRootView().findViewById(R.id.in_app_purchase_button);

        shareImageView.setOnClickListener(this);
        readLaterImageView.setOnClickListener(this);
        zoomImageView.setOnClickListener(this);
        subscriptionTextView.setOnClickListener(this);

        // Returning true consumes the event. Child buttons still receive their clicks, because
        // they handle their touches before the parent's listener runs.
        setOnTouchListener(new OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // consomme tous les touchers pour qu'ils n'atteignent pas les vues en dessous.
                return true;
            }
        });

        // Letter spacing is given in ems.
        subscriptionTextView.setLetterSpacing(0.03076923f);
    }

    public interface Listener {
        void userHasClickedOnZoom();
        void userHasClickedOnSubscribeButton();
        void userHasClickedOnShareButton();
        void userHasClickedOnReadLaterButton();
    }


}
