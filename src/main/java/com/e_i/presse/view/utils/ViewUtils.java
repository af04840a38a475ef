package com.e_i.presse.view.utils;

import android.content.Context;
import android.widget.Toast;

import com.e_i.presse.R;

/**
 * Messages of the screens' own buttons.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    /**
     * Tells the reader where the read-later button has just put the content.
     *
     * @param addedToList whether the content is in the read-later list now
     */
    public static void showToastForClickOnReadLaterButton(Context context, boolean addedToList) {
        Toast.makeText(context, addedToList ? R.string.read_later_message_added : R.string.read_later_message_removed,
                Toast.LENGTH_SHORT).show();
    }
}
