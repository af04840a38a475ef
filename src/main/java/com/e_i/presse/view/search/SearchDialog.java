/*
 * Collects a search query in a dialog and hands non-empty text to a listener. createView builds
 * the base view, tints the field's compound drawables, focuses the field, and wires the keyboard
 * Done action and the two buttons. onCreateDialog asks for the soft keyboard to be visible when
 * the dialog opens. Submission goes through handlePositiveButtonClick, which ignores empty input
 * and otherwise notifies the listener and dismisses. Cancel runs the base negative handling, then
 * dismisses.
 */
package com.e_i.presse.view.search;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.e_i.presse.R;
import com.e_i.presse.core.extensions.DrawableExtensionKt;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.core.view.DialogFragmentBase;

public class SearchDialog extends DialogFragmentBase<SearchDialog.SearchDialogListener> {

    public interface SearchDialogListener extends com.e_i.presse.core.view.DialogFragmentBase.DialogFragmentBaseListener {
        void userHasValidateResearch(String searchText);
    }

    private EditText searchEdit;

    public static SearchDialog newInstance(SearchDialog.SearchDialogListener listener) {

        SearchDialog searchDialog = new SearchDialog();
        searchDialog.setCancelable(true);
        searchDialog.listener = listener;
        return searchDialog;
    }

    @NonNull
    @Override
    public View createView() {

        View root = super.createView();
        searchEdit = root.findViewById(R.id.search_input);
        // getCompoundDrawables returns four slots (left, top, right, bottom), with null for unset
        // ones. Tinting also requires the fragment to be attached to a context.
        for (Drawable drawable: searchEdit.getCompoundDrawables()) {
            if (drawable != null && getContext() != null) {
                DrawableExtensionKt._tint(drawable, getContext(), R.color.text_medium);
            }
        }
        searchEdit.setOnEditorActionListener((v, actionId, event) -> {
            // Done with empty text returns false, so the action is not consumed and the dialog
            // stays open.
            if (actionId == EditorInfo.IME_ACTION_DONE && handlePositiveButtonClick()) {
                dismiss();
                return true;
            }
            return false;
        });
        searchEdit.requestFocus();
        ((TextView)root.findViewById(R.id.cancel_button)).setOnClickListener(v -> handleNegativeButtonClick());
        ((TextView)root.findViewById(R.id.validate_button)).setOnClickListener(v -> handlePositiveButtonClick());
        return root;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_search_layout;
    }

    @Override
    public void handleNegativeButtonClick() {
        super.handleNegativeButtonClick();
        dismiss();
    }

    @Override
    public boolean handlePositiveButtonClick() {

        // searchEdit is null until createView has run. Empty text makes this return false and
        // leaves the dialog open without calling the listener.
        String searchStr = searchEdit != null ? searchEdit.getText().toString() : null;
        if (StringUtils.isEmpty(searchStr)) {

            return false;
        }
        if (listener != null) {

            listener.userHasValidateResearch(searchStr);
        }
        dismiss();
        return true;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Makes the keyboard visible as soon as the dialog appears, so the focused search field
        // can be typed into at once.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        return dialog;
    }
}
