// Stand-in for com.taboola.android.TBLClassicUnit of the Taboola SDK (not served by Maven Central).
package com.taboola.android;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A Taboola widget of recommended contents. No recommendation server is reachable, so it shows a
 * plain "Contenus sponsorisés" placeholder across its width.
 */
public class TBLClassicUnit extends FrameLayout {

    public TBLClassicUnit(Context context) {
        super(context);
        TextView placeholder = new TextView(context);
        placeholder.setText("Contenus sponsorisés");
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setTextColor(Color.DKGRAY);
        placeholder.setBackgroundColor(Color.LTGRAY);
        int padding = Math.round(24 * context.getResources().getDisplayMetrics().density);
        placeholder.setPadding(padding, padding, padding, padding);
        addView(placeholder, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
