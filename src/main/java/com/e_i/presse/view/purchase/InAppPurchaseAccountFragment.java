/*
 * Shows a full-screen view offering either to create an account or to skip that step. Each tap is
 * tagged in analytics and passed to the Listener. Views and click handlers are bound in
 * onCreateView and released in onDestroyView. fromConnectionScreen must be set before the view is
 * created to suppress the screen-view tag.
 */
package com.e_i.presse.view.purchase;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.e_i.presse.R;
import com.e_i.presse.extensions.TextExtensionsKt;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.view.FragmentBase;
import com.e_i.presse.core.view.FragmentBaseListener;
import com.e_i.presse.view.common.CustomTextView;

public class InAppPurchaseAccountFragment extends FragmentBase<InAppPurchaseAccountFragment.Listener> implements View.OnClickListener {

    /**
     * The back callback used for the ignore link is inherited from FragmentBaseListener; only the
     * create-account callback is added here.
     */
    public interface Listener extends FragmentBaseListener {

        void userHasClickedOnCreateAccountButton();
    }

    private CardView createAccountTextView;

    private CustomTextView ignoreStepTextView;

    private CustomTextView createAccountButtonTextView;

    /**
     * Read only in onCreateView, so setting it after the view exists has no effect; true skips the
     * screen-view tag.
     */
    public boolean fromConnectionScreen = false;

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_subscription_success_layout;
    }

    /**
     * A system back press is tagged the same way as a tap on the ignore link before the base
     * handling runs.
     */
    @Override
    public boolean onBackPressed() {
        AnalyticsHelper.tagClickOnIgnoreButtonInInAppScreen();
        return super.onBackPressed();
    }

    @Override
    public void onClick(final View view) {

        // Taps are dropped while no listener is set, so neither the analytics tag nor the callback
        // fires then.
        if (view != null && listener != null) {
            switch (view.getId()) {
                case R.id.create_account_button: {
                    // The button's current label text is sent with the tag.
                    AnalyticsHelper.tagClickOncreateAccountButtonInInAppScreen(createAccountButtonTextView.getText().toString());
                    listener.userHasClickedOnCreateAccountButton();
                    break;
                }
                case R.id.ignore_textview: {
                    AnalyticsHelper.tagClickOnIgnoreButtonInInAppScreen();
                    listener.userHasClickedOnBackButton();
                    break;
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater layoutInflater, @Nullable final ViewGroup viewGroup, final Bundle bundle) {

        final View view = super.onCreateView(layoutInflater, viewGroup, bundle);

        if (view != null) {
            this.createAccountTextView = view.findViewById(R.id.create_account_button);
            // The label is looked up inside the card rather than the whole view.
            this.createAccountButtonTextView = this.createAccountTextView.findViewById(R.id.create_account_button_textview);
            this.ignoreStepTextView = view.findViewById(R.id.ignore_textview);
            TextExtensionsKt._underlineText(this.ignoreStepTextView);

            this.createAccountTextView.setOnClickListener(this);
            this.ignoreStepTextView.setOnClickListener(this);

            if(!fromConnectionScreen)
                AnalyticsHelper.tagInAppPurchaseAccountScreen();
        }

        return  view;
    }

    @Override
    public void onDestroyView() {

        // Assumes onCreateView found both views; if the view was never created, these calls fail
        // on null.
        this.createAccountTextView.setOnClickListener(null);
        this.ignoreStepTextView.setOnClickListener(null);

        this.createAccountTextView = null;
        this.ignoreStepTextView = null;

        super.onDestroyView();
    }

    @Override
    public boolean shouldHideBottomNavigationBar() {
        return true;
    }

}
