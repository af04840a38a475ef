package com.e_i.presse.view.profile;

import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.TextView;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.repository.UserRepository;
import com.e_i.presse.view.AccountHostActivity;
import com.e_i.presse.webservice.BackendStandInTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

@Config(application = BaseApplication.class)
public class UserModificationFragmentTest extends BackendStandInTestBase {

    @Test
    public void theProfileShowsTheSignedInUserAndLogOutClearsTheSession() {
        AccountHostActivity host = Robolectric.buildActivity(AccountHostActivity.class).setup().get();
        UserRepository users = BaseApplication.getApplication().getUserRepository();
        users.connectUser("claire.martin@example.fr", "Rivebourg38", false, false);
        await(() -> users.getCurrentUserValue());

        UserModificationFragment fragment = new UserModificationFragment();
        host.show(fragment);
        View screen = fragment.requireView();
        TextView name = screen.findViewById(R.id.user_name_edittext);
        await(() -> "cmartin".equals(name.getText().toString()) ? true : null);

        screen.findViewById(R.id.logout_button).performClick();

        await(() -> host.calls.contains("disconnected") ? true : null);
        assertNull(users.getCurrentUserValue());
        assertNull(users.getUserPasswordStorage());
    }
}
