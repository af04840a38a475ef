package com.e_i.presse.view.consent;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.widget.SwitchCompat;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.repository.UserRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ConsentActivityTest {

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void theSwitchShowsTheStoredOptOutInvertedAndValidatingKeepsTheNewChoice() throws InterruptedException {
        UserRepository userRepository = BaseApplication.getApplication().getUserRepository();
        userRepository.storeIfUserIsOptOut(true);
        await(() -> Boolean.TRUE.equals(userRepository.checkIfUserIsOptOut()));

        ActivityController<ConsentActivity> controller = Robolectric.buildActivity(ConsentActivity.class);
        controller.get().setTheme(R.style.Theme_News);
        ConsentActivity activity = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        SwitchCompat consentSwitch = activity.findViewById(R.id.optout_switch);
        assertFalse(consentSwitch.isChecked());

        consentSwitch.setChecked(true);
        activity.findViewById(R.id.validate_button).performClick();

        assertTrue(activity.isFinishing());
        await(() -> Boolean.FALSE.equals(userRepository.checkIfUserIsOptOut()));
    }
}
