package com.ei.views.utils;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * TextWatcher that ignores every change: subclasses override only the calls they need.
 */
public class SimpleTextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Nothing by default.
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Nothing by default.
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Nothing by default.
    }
}
