package com.e_i.presse.view.rate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.core.view.DialogFragmentBase;
import com.e_i.presse.view.SettingsTestHostActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class RateDialogsTest {

    private final List<String> calls = new ArrayList<>();

    private final AppreciateDialog.Listener appreciateListener = new AppreciateDialog.Listener() {
        @Override public void userHasClickedOnLikeAppButton() { calls.add("like"); }
        @Override public void userHasClickedOnDontLikeAppButton() { calls.add("dontLike"); }
        @Override public void userHasCancelledDialog(DialogFragmentBase dialog) { calls.add("remindLater"); }
        @Override public void userHasDismissedDialog(DialogFragmentBase<?> dialog) { }
    };

    private Dialog show(SettingsTestHostActivity host, DialogFragmentBase<?> dialog) {
        dialog.show(host.getSupportFragmentManager(), "rate");
        shadowOf(Looper.getMainLooper()).idle();
        return dialog.getDialog();
    }

    @Test
    public void appreciateAnswersReachTheListenerAndACancelAsksToRemindLater() {
        SettingsTestHostActivity host = Robolectric.buildActivity(SettingsTestHostActivity.class).setup().get();

        AppreciateDialog liked = AppreciateDialog.newInstance(appreciateListener);
        show(host, liked).findViewById(R.id.appreciate_button_textview).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(liked.getDialog());

        show(host, AppreciateDialog.newInstance(appreciateListener)).findViewById(R.id.dont_appreciate_button_textview).performClick();
        show(host, AppreciateDialog.newInstance(appreciateListener)).cancel();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("like", "dontLike", "remindLater"), calls);
    }

    @Test
    public void dontAppreciateSendsOnlyOnceAReasonIsChosen() {
        SettingsTestHostActivity host = Robolectric.buildActivity(SettingsTestHostActivity.class).setup().get();
        DontAppreciateDialog dialog = DontAppreciateDialog.newInstance(new DontAppreciateDialog.Listener() {
            @Override public void userHasClickedOnSendButton(DialogFragmentBase sent) { calls.add("send"); }
            @Override public void userHasDismissedDialog(DialogFragmentBase<?> d) { }
        });
        Dialog shown = show(host, dialog);
        assertFalse(shown.findViewById(R.id.send_button).isEnabled());

        shown.findViewById(R.id.design_option_textview).performClick();
        assertTrue(dialog.isDesignOptionSelected());
        assertTrue(shown.findViewById(R.id.send_button).isEnabled());
        shown.findViewById(R.id.design_option_textview).performClick();
        assertFalse(shown.findViewById(R.id.send_button).isEnabled());

        shown.findViewById(R.id.ad_option_textview).performClick();
        shown.findViewById(R.id.send_button).performClick();
        assertEquals(List.of("send"), calls);
    }
}
