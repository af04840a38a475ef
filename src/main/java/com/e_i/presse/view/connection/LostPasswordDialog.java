/*
 * Dialog that asks for an email address so a password reset can be requested. newInstance makes it
 * cancellable, sets the OK and Cancel labels and stores the listener. createView binds the input
 * field, its layout and the explanatory text. On OK, an empty address shows an error and returns
 * false; otherwise the error is cleared, the listener is given the address and true is returned.
 */
package com.e_i.presse.view.connection;

import android.view.View;
import android.widget.TextView;

import com.e_i.presse.R;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.core.view.DialogFragmentBase;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public class LostPasswordDialog extends DialogFragmentBase<LostPasswordDialog.LostPasswordDialogListener> {

    private TextInputEditText emailEditText;
    private TextInputLayout textEmailLayout;
    private TextView textViewIndicator;

    public interface LostPasswordDialogListener extends com.e_i.presse.core.view.DialogFragmentBase.DialogFragmentBaseListener {

        void userHasValidateLostEmail(String emailToReset);
    }

    /**
     * Return a fresh lost password dialog to use.
     */
    public static LostPasswordDialog newInstance(LostPasswordDialogListener listener) {
        // Button texts and listener are assigned straight onto the base class fields rather than
        // passed through arguments.
        LostPasswordDialog fragment = new LostPasswordDialog();

        fragment.setCancelable(true);
        fragment.positiveButtonTextId = R.string.common_action_ok;
        fragment.negativeButtonTextId = R.string.common_action_cancel;

        fragment.listener = listener;

        return fragment;
    }

    ///////////////////////////////////////
    // Callback overrides
    ///////////////////////////////////////

    @Override
    public View createView() {
        View view = super.createView();

        if (view != null) {
            emailEditText = view.findViewById(R.id.email_edittext);
            textEmailLayout = view.findViewById(R.id.reset_email_inputlayout);
            textViewIndicator = view.findViewById(R.id.textview_lost_pasword);
            // The explanatory text is set only when the layout contains that view; the other two
            // views are used without such a check.
            if (textViewIndicator != null) {
                textViewIndicator.setText(getResources().getString(R.string.ident_message_lostpassword));
            }
        }
        return view;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_lost_password_layout;
    }

    @Override
    public boolean handlePositiveButtonClick() {
        // Depends on createView having bound emailEditText and textEmailLayout; both are null
        // before it runs.
        String email = emailEditText.getText().toString();
        if (StringUtils.isEmpty(email)) {
            textEmailLayout.setError(getResources().getString(R.string.account_error_no_email));
            textEmailLayout.setErrorEnabled(true);
            return false;
        }
        // Clears an error shown by an earlier empty attempt before passing the address on.
        textEmailLayout.setErrorEnabled(false);
        // Without a listener the address is dropped, yet the click still counts as handled.
        if (listener != null) {
            listener.userHasValidateLostEmail(email);
        }
        return true;
    }
}
