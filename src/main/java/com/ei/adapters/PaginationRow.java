package com.ei.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ei.R;

/**
 * The last row of a paginated list: a progress wheel while the next page loads, or the error
 * message, which retries on a tap.
 */
class PaginationRow extends FrameLayout {

    private final ProgressBar progressBar;
    private final TextView errorView;

    PaginationRow(Context context) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        progressBar = new ProgressBar(context);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        errorView = new TextView(context);
        errorView.setGravity(Gravity.CENTER);
        addView(errorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * errorMessage null shows the loading state; an empty message shows the default error text.
     */
    void bind(String errorMessage, OnClickListener retry) {
        boolean inError = errorMessage != null;
        progressBar.setVisibility(inError ? View.GONE : View.VISIBLE);
        errorView.setVisibility(inError ? View.VISIBLE : View.GONE);
        errorView.setText(inError && TextUtils.isEmpty(errorMessage) ? getContext().getString(R.string.lisa_pagination_error) : errorMessage);
        setOnClickListener(inError ? retry : null);
    }
}
