/*
 * Vertical, centred LinearLayout that inflates the no-data layout into itself. The constructors
 * chain down to the three-argument one, so creation from code and from XML set it up the same way.
 */
package com.e_i.presse.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.e_i.presse.R;

/**
 * Message shown in place of a list that loaded without any item.
 */
public class NoDataView extends LinearLayout {

    public NoDataView(Context context) {
        this(context, null);
    }

    public NoDataView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoDataView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        LayoutInflater.from(context).inflate(R.layout.view_no_data, this, true);
    }
}
