/*
 * Tests the rules by which MainActivityViewModel decides to show the election popup for a campaign
 * key. popupShown asks the view model to handle the campaign, runs the main looper so the posted
 * work finishes, and reads the content of the resulting event. The single test sets the
 * first-launch flag by reflection and gives the election configurations. It checks that the popup
 * is refused with no configuration, on a first launch, and once the campaign's display has been
 * stored.
 */
package com.e_i.presse.view.home;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.SessionData;
import com.e_i.presse.businessmodel.ElectionConfiguration;
import com.e_i.presse.webservice.BackendStandInTestBase;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

@Config(application = BaseApplication.class)
public class MainActivityViewModelElectionTest extends BackendStandInTestBase {

    private static final String CAMPAIGN = "municipales-2027";

    /** The launch state is read once per process, so the test sets the one it needs. */
    private static void setFirstLaunch(boolean firstLaunch) throws Exception {
        Field field = SessionData.class.getDeclaredField("firstLaunch");
        field.setAccessible(true);
        // The field is static, so it is set with a null receiver, and the value holds for the rest
        // of the process until set again.
        field.set(null, firstLaunch);
    }

    private static boolean popupShown(MainActivityViewModel viewModel) {
        viewModel.handleElectionCampaign(CAMPAIGN);
        shadowOf(Looper.getMainLooper()).idle();
        return viewModel.shouldElectionDialogBeDisplayed().getValue().peekContent();
    }

    @Test
    public void theElectionPopupShowsOnlyWhenItsConditionsHold() throws Exception {
        BaseApplication application = BaseApplication.getApplication();
        MainActivityViewModel viewModel = new MainActivityViewModel.Factory(application, false).create(MainActivityViewModel.class);
        // An empty observer keeps the LiveData active, so the view model's values are delivered
        // and getValue is not left empty.
        viewModel.shouldElectionDialogBeDisplayed().observeForever(event -> { });
        setFirstLaunch(false);

        assertFalse("no election configuration", popupShown(viewModel));

        // The configuration's campaign key equals CAMPAIGN, which lets the popup be considered for
        // it.
        viewModel.setElectionConfigurations(new ElectionConfiguration("^/elections/.*", "elections-2027", "Municipales 2027",
                "Alertes des municipales", null, null, CAMPAIGN, "Suivez les résultats", null, null, null));
        setFirstLaunch(true);
        assertFalse("first launch", popupShown(viewModel));
        setFirstLaunch(false);
        assertTrue(popupShown(viewModel));

        // Storing the display is asynchronous; the wait below ends once the repository returns
        // this campaign's key as the one already shown.
        viewModel.storeDisplayingOfElectionDialog();
        await(() -> CAMPAIGN.equals(application.getElectionRepository().getPopupCampaignKeyValue()) ? true : null);
        assertFalse("campaign already shown", popupShown(viewModel));
    }
}
