package com.e_i.presse.view.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.SessionData;
import com.e_i.presse.businessmodel.NotificationModel;
import com.e_i.presse.businessmodel.editorial.layout.FrontPageLayout;
import com.e_i.presse.webservice.BackendStandInTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@Config(application = BaseApplication.class)
public class OnBoardingActivityTest extends BackendStandInTestBase {

    /** Waits until the list shows at least count rows, then lays it out. */
    private static RecyclerView list(OnBoardingActivity activity, int id, int count) {
        RecyclerView recyclerView = await(() -> {
            RecyclerView found = activity.findViewById(id);
            return found != null && found.getAdapter() != null && found.getAdapter().getItemCount() >= count ? found : null;
        });
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 1080, 1920);
        return recyclerView;
    }

    @Test
    public void aTownChoosesTheFrontPageThenTheTopicsChosenAreKept() {
        ActivityController<OnBoardingActivity> controller = Robolectric.buildActivity(OnBoardingActivity.class);
        controller.get().setTheme(R.style.Theme_News);
        OnBoardingActivity activity = controller.setup().get();

        // front pages served: Rivebourg (default), Montclair; the search finds the town of Montclair
        list(activity, R.id.front_page_list, 2);
        ((EditText) activity.findViewById(R.id.city_search_edittext)).setText("Montc");
        list(activity, R.id.city_search_list, 1).findViewHolderForAdapterPosition(0).itemView.performClick();
        activity.findViewById(R.id.validate_button).performClick();
        FrontPageLayout chosen = await(() -> BaseApplication.getApplication().getScreenLayoutRepository().getSelectedFrontPageValue());
        assertEquals("montclair", chosen.getKey());

        // topics, consent not collected yet: switching a secondary one on switches the main alerts on too
        SessionData.setUserAuthorisation(null);
        RecyclerView topics = list(activity, R.id.notification_list, 3);
        SwitchCompat main = activity.findViewById(R.id.main_notification_switch);
        ((SwitchCompat) topics.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.notification_channel_switch)).setChecked(true);
        assertTrue(main.isChecked());
        activity.findViewById(R.id.accept_button).performClick();

        List<String> kept = new ArrayList<>();
        for (NotificationModel model : await(() -> {
            List<NotificationModel> stored = BaseApplication.getApplication().getNotificationModelRepository().getSubscribedNotificationModelsValue();
            return stored.isEmpty() ? null : stored;
        })) {
            kept.add(model.getKey());
        }
        assertEquals(List.of("une", "sport"), kept);
        assertTrue(SessionData.onBoardingHasBeenDisplayed());
        assertTrue(activity.isFinishing());
    }
}
