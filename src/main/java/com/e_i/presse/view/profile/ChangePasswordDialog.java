/*
 * Collects the current password and a new password typed twice, and passes them to a listener only
 * when the entries pass local checks. newInstance sets up the base dialog's title, buttons and
 * listener, createView finds the input fields in the inflated layout, and
 * handlePositiveButtonClick validates them and reports through ChangePasswordDialogListener.
 * createView must have filled the fields before the positive button is handled, because the
 * validation reads them without null checks.
 */
package com.e_i.presse.view.profile;

import android.view.View;

import com.e_i.presse.R;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.core.utils.ViewUtils;
import com.e_i.presse.core.view.DialogFragmentBase;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public class ChangePasswordDialog extends DialogFragmentBase<ChangePasswordDialog.ChangePasswordDialogListener> {

    private TextInputLayout oldPasswordLayout;
    private TextInputEditText oldPasswordEditText;

    private TextInputEditText newPasswordEditText;
    private TextInputLayout newPasswordValidationLayout;
    private TextInputEditText newPasswordValidationEditText;

    /**
     * Fields of the base dialog are assigned directly on the new instance. The listener is stored
     * as given and may be null, which the click handler tolerates.
     */
    public static ChangePasswordDialog newInstance(ChangePasswordDialogListener listener) {

        ChangePasswordDialog changePasswordDialog = new ChangePasswordDialog();

        changePasswordDialog.setCancelable(true);

        changePasswordDialog.titleId = R.string.common_action_modify;
        changePasswordDialog.positiveButtonTextId = R.string.common_action_ok;
        changePasswordDialog.negativeButtonTextId = R.string.common_action_cancel;
        changePasswordDialog.listener = listener;

        return changePasswordDialog;
    }

    @Override
    public View createView() {
        View view = super.createView();
        // When the base class returns no view, the lookups are skipped and the fields stay null.
        if (view != null) {
            oldPasswordLayout = view.findViewById(R.id.old_password_inputlayout);
            oldPasswordEditText = view.findViewById(R.id.old_password_edittext);

            newPasswordEditText = view.findViewById(R.id.new_password_edittext);
            newPasswordValidationLayout = view.findViewById(R.id.new_password_check_inputlayout);
            newPasswordValidationEditText = view.findViewById(R.id.new_password_check_edittext);
        }
        return view;
    }

    @Override
    public int getLayoutId() {return R.layout.dialog_change_password_layout;}

    /**
     * Returns false in both error cases and true only after the listener has been told. Example:
     * old password "a", new "b", confirmation "c" shows the mismatch error on the confirmation
     * field and returns false.
     */
    @Override
    public boolean handlePositiveButtonClick() {

        String oldPassword = oldPasswordEditText.getText().toString();

        if (StringUtils.isEmpty(oldPassword)) {
            oldPasswordLayout.setError(getResources().getString(R.string.account_error_previouspassword));
            oldPasswordLayout.setErrorEnabled(true);
        } else {
            //ça c'est relou: il faut enlever le message d'erreur (et le recoloriage)
            oldPasswordLayout.setErrorEnabled(false);

            // The previous-password error is turned off before the new passwords are checked, so a
            // corrected entry no longer shows it.
            String newPassword = newPasswordEditText.getText().toString();
            String newPasswordCheck = newPasswordValidationEditText.getText().toString();

            // One test covers an empty new password, an empty confirmation and a mismatch, and the
            // error appears only on the confirmation field.
            if (StringUtils.isEmpty(newPassword) || StringUtils.isEmpty(newPasswordCheck) || !newPassword.equals(newPasswordCheck)) {
                newPasswordValidationLayout.setError(getString(R.string.account_error_invalidpwds));
                newPasswordValidationLayout.setErrorEnabled(true);
            } else {
                // The error is cleared before notifying, so the listener only ever receives a new
                // password that matched its confirmation.
                newPasswordValidationLayout.setErrorEnabled(false);
                if (listener != null) listener.userHasValidatedPasswordChange(oldPassword, newPassword);
                return true;
            }
        }

        return false;
    }

    @Override
    public void onStart() {

        super.onStart();

        // The keyboard is opened as soon as the dialog starts. Only the window is null-checked
        // here, not the dialog itself.
        if (getDialog().getWindow() != null) {
            ViewUtils.INSTANCE.showKeyboardForDialog(getDialog().getWindow());
        }
    }

    /**
     * Callback for a validated change, on top of the base dialog listener's events.
     */
    public interface ChangePasswordDialogListener
            extends com.e_i.presse.core.view.DialogFragmentBase.DialogFragmentBaseListener {
        void userHasValidatedPasswordChange(String oldPassword, String newPassword);
    }
}
