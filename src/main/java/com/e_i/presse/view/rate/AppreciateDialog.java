/*
 * Shows a cancelable dialog asking whether the user likes the app and reports the answer to a
 * Listener. The hooks overridden from CustomDialogFragmentBase supply the layout and wire each
 * text view. Each button's click tags analytics, calls the listener, then dismisses. Cancelling
 * calls the listener's cancel method before the base handling. The listener is set only in
 * newInstance and may be null, in which case a click skips analytics and the callback and just
 * closes the dialog.
 */
package com.e_i.presse.view.rate;

import android.content.DialogInterface;
import android.view.View;

import com.e_i.presse.R;
import com.e_i.presse.core.view.CustomDialogFragmentBase;
import com.e_i.presse.core.view.DialogFragmentBase;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.view.common.CustomTextView;

public class AppreciateDialog extends CustomDialogFragmentBase<AppreciateDialog.Listener> {

    public interface Listener extends DialogFragmentBase.DialogFragmentBaseListener {

        void userHasClickedOnLikeAppButton();
        void userHasClickedOnDontLikeAppButton();
        void userHasCancelledDialog(DialogFragmentBase dialog);
    }

    public static AppreciateDialog newInstance(AppreciateDialog.Listener listener) {

        AppreciateDialog appreciateDialog = new AppreciateDialog();
        appreciateDialog.setCancelable(true);
        appreciateDialog.listener = listener;

        return appreciateDialog;
    }

    @Override
    public int getLayoutId() {

        return R.layout.dialog_appreciate_app_layout;
    }

    @Override
    public void getNegativeTextViewIdAndListener(View view) {

        CustomTextView dontAppreciateTextView = view.findViewById(R.id.dont_appreciate_button_textview);
        dontAppreciateTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Analytics is tagged only when a listener exists, so clicks on a listener-less
                // dialog are not counted.
                if (listener != null) {

                    AnalyticsHelper.tagClickOnDontReallyLikeAppButton();
                    listener.userHasClickedOnDontLikeAppButton();
                }
                // Runs outside the null check, so either button closes the dialog even with no
                // listener.
                dismiss();
            }
        });
    }

    @Override
    public void getPositiveTextViewIdAndListener(View view) {

        CustomTextView appreciateTextView = view.findViewById(R.id.appreciate_button_textview);
        appreciateTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (listener != null) {

                    AnalyticsHelper.tagClickOnLikeAppButton();
                    listener.userHasClickedOnLikeAppButton();
                }
                dismiss();
            }
        });
    }

    @Override
    public void getInitialTextViewId(View view) {

        CustomTextView initialTextView = view.findViewById(R.id.initial_textview);
        // String.format fills the format specifier in rating_label_initial with
        // application_full_name, so the label names the app without hard-coding it in the string
        // resource.
        initialTextView.setText(String.format(getString(R.string.rating_label_initial), getString(R.string.application_full_name)));
    }

    @Override
    public void onCancel(DialogInterface dialog) {

        // The listener gets this dialog itself so it can tell which dialog was cancelled. It is
        // notified before super.onCancel runs the base cancel handling.
        if (listener != null) {
            listener.userHasCancelledDialog(this);
        }
        super.onCancel(dialog);
    }
}
