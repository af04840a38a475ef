/*
 * Shows a cancelable prompt inviting the user to rate the app, with no listener: outcomes go only
 * to analytics. The rate button tags the click and opens the app's Play Store page without
 * dismissing the dialog. The decline button tags its click and dismisses. A cancel is tagged the
 * same way as a decline.
 */
package com.e_i.presse.view.rate;

import android.content.DialogInterface;
import android.view.View;

import com.e_i.presse.R;
import com.e_i.presse.core.view.CustomDialogFragmentBase;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.view.common.CustomTextView;
import com.e_i.presse.view.utils.NavigationUtils;

public class RateDialog extends CustomDialogFragmentBase {

    public static RateDialog newInstance() {

        RateDialog rateDialog = new RateDialog();
        rateDialog.setCancelable(true);

        return rateDialog;
    }

    @Override
    public int getLayoutId() {

        return R.layout.dialog_rate_app_layout;
    }

    @Override
    public void getNegativeTextViewIdAndListener(View view) {


    }

    /**
     * Both buttons are wired here, which is why the negative and initial-text hooks are left
     * empty.
     */
    @Override
    public void getPositiveTextViewIdAndListener(View view) {

        CustomTextView rateButton = view.findViewById(R.id.rate_app_button);
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AnalyticsHelper.tagClickOnRateAppButton();
                // There is no dismiss here, so the prompt remains when the user returns from the
                // store.
                NavigationUtils.openApplicationPlayStorePage(getContext());
            }
        });

        CustomTextView dontRateButton = view.findViewById(R.id.dont_rate_app_button);
        dontRateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AnalyticsHelper.tagClickOnDontRateAppButton();
                dismiss();
            }
        });
    }

    @Override
    public void getInitialTextViewId(View view) {


    }

    @Override
    public void onCancel(DialogInterface dialog) {

        // A back press or outside tap is counted as a decline through the same analytics tag.
        AnalyticsHelper.tagClickOnDontRateAppButton();
        super.onCancel(dialog);
    }
}
