/*
 * Presents a feedback dialog with five toggleable reason options and a send button that stays
 * disabled until at least one option is selected. createView lets the base build the view, then
 * looks up the options and registers this dialog as their shared click listener. Each tap flips an
 * option's selected state and recomputes whether send is enabled. On send, the listener receives
 * the dialog itself and reads the chosen reasons through the is...Selected getters before the
 * dialog is dismissed.
 */
package com.e_i.presse.view.rate;

import android.view.View;

import com.e_i.presse.R;
import com.e_i.presse.core.view.CustomDialogFragmentBase;
import com.e_i.presse.core.view.DialogFragmentBase;
import com.e_i.presse.view.common.CustomTextView;

public class DontAppreciateDialog extends CustomDialogFragmentBase<DontAppreciateDialog.Listener> implements View.OnClickListener {

    /**
     * Option views whose selected state records the user's reasons. They stay null until
     * createView has run, so the getters below must only be called after that.
     */
    private CustomTextView adTextView;
    private CustomTextView technicalTextView;
    private CustomTextView designTextView;
    private CustomTextView contentTextView;
    private CustomTextView miscellaneousTextView;
    private CustomTextView sendButton;

    public static DontAppreciateDialog newInstance(Listener listener) {

        DontAppreciateDialog dialog = new DontAppreciateDialog();
        dialog.setCancelable(true);
        dialog.listener = listener;

        return dialog;
    }

    public interface Listener extends DialogFragmentBase.DialogFragmentBaseListener {

        void userHasClickedOnSendButton(DialogFragmentBase dialog);
    }

    @Override
    public int getLayoutId() {

        return R.layout.dialog_dont_apprecite_app_layout;
    }

    @Override
    public void getNegativeTextViewIdAndListener(View view) {

        CustomTextView cancelButton = view.findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dismiss();
            }
        });
    }

    @Override
    public void getPositiveTextViewIdAndListener(View view) {

        // Kept in a field, unlike the cancel button, because createView disables it and onClick
        // toggles its enabled state later.
        sendButton = view.findViewById(R.id.send_button);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With no listener a send click does nothing and the dialog stays open.
                if (listener != null) {
                    // The listener is called before dismiss, so the option views can still be
                    // queried through the getters.
                    listener.userHasClickedOnSendButton(DontAppreciateDialog.this);
                    dismiss();
                }
            }
        });
    }

    @Override
    public void getInitialTextViewId(View view) {


    }

    @Override
    public View createView() {

        View view = super.createView();
        if (view != null){

            adTextView = view.findViewById(R.id.ad_option_textview);
            technicalTextView = view.findViewById(R.id.technical_option_textview);
            designTextView = view.findViewById(R.id.design_option_textview);
            contentTextView = view.findViewById(R.id.content_option_textview);
            miscellaneousTextView = view.findViewById(R.id.miscellaneous_option_textview);

            adTextView.setOnClickListener(this);
            technicalTextView.setOnClickListener(this);
            designTextView.setOnClickListener(this);
            contentTextView.setOnClickListener(this);
            miscellaneousTextView.setOnClickListener(this);

            // Relies on getPositiveTextViewIdAndListener having stored sendButton during
            // super.createView(). Send starts disabled because no option is selected yet.
            sendButton.setEnabled(false);
        }
        return view;
    }

    public boolean isAdOptionSelected() {
        return adTextView.isSelected();
    }

    public boolean isTechnicalOptionSelected() {
        return technicalTextView.isSelected();
    }

    public boolean isDesignOptionSelected() {
        return designTextView.isSelected();
    }

    public boolean isContentOptionSelected() {
        return contentTextView.isSelected();
    }

    public boolean isMiscellaneousOptionSelected() {
        return miscellaneousTextView.isSelected();
    }

    @Override
    public void onClick(View v) {

        // The instanceof check also rules out null. Only the five option views use this listener.
        if (v != null && v instanceof CustomTextView) {

            // Selecting the ad option enables send. Tapping it again makes all five getters false
            // and disables send.
            v.setSelected(!v.isSelected());
            sendButton.setEnabled(isAdOptionSelected() || isTechnicalOptionSelected() || isDesignOptionSelected() || isContentOptionSelected() || isMiscellaneousOptionSelected());
        }
    }
}
