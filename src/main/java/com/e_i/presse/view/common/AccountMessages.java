package com.e_i.presse.view.common;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.e_i.presse.R;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.core.repository.ResourceError;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.core.view.DialogFragmentBase;

/**
 * Messages of the account screens: the text of a failed request and the information dialog.
 */
public final class AccountMessages {

    private AccountMessages() {
    }

    /**
     * The server's message of an error, the network message of a network error, a generic one
     * otherwise.
     */
    public static String errorMessage(Context context, ResourceBase<?> resource) {
        if (resource.isNetworkError()) {
            return context.getString(R.string.account_error_network);
        }
        String message = resource.isError() ? ((ResourceError<?>) resource).message : null;
        return StringUtils.isEmpty(message) ? context.getString(R.string.account_error_generic) : message;
    }

    /**
     * Shows the message in an information dialog that OK closes.
     */
    public static void show(Fragment fragment, String message) {
        MessageDialog.newInstance(R.string.common_msg_info, message, R.string.common_action_ok, new MessageDialog.Listener() {
            @Override
            public void userHasValidatedMessageDialog() {
            }

            @Override
            public void userHasDismissedDialog(DialogFragmentBase dialog) {
            }
        }).show(fragment.getChildFragmentManager(), "account_message");
    }
}
