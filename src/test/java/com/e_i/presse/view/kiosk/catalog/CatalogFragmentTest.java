package com.e_i.presse.view.kiosk.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.ApplicationData;
import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.businessmodel.newspaper.DownloadedProductBase;
import com.e_i.presse.view.connection.ConnectionFragmentTest;
import com.e_i.presse.view.home.MainActivity;
import com.e_i.presse.view.home.MainActivityTestBase;
import com.e_i.presse.view.kiosk.KioskTabFragment;
import com.e_i.presse.view.kiosk.viewobjects.EditionElement;
import com.e_i.presse.view.purchase.InAppPurchaseFragment;
import com.e_i.presse.view.utils.DateToStringUtils;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import stubs.host.AppStart;

/**
 * The Kiosk tab: the catalogue of the stand-in's issues, and a tap on an issue, downloaded and
 * read only with the right to it.
 */
public class CatalogFragmentTest extends MainActivityTestBase {

    private MainActivity activity;

    /** The Kiosk tab of the app, once it shows its catalogue. */
    public static KioskTabFragment openKiosk(final MainActivity activity) {
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.kiosk);
        final KioskTabFragment kiosk = shown(activity, KioskTabFragment.class);
        page(kiosk, CatalogFragment.class);
        return kiosk;
    }

    /** The page of this class the kiosk shows, once it shows it. */
    public static <F extends Fragment> F page(final KioskTabFragment kiosk, final Class<F> page) {
        return shown(() -> {
            for (final Fragment fragment : kiosk.getChildFragmentManager().getFragments()) {
                if (page.isInstance(fragment) && fragment.isVisible() && fragment.getUserVisibleHint()) {
                    return page.cast(fragment);
                }
            }
            return null;
        });
    }

    /** The catalogue's list, once it lists issues. */
    private static RecyclerView catalogue(final MainActivity activity) {
        final RecyclerView list = page(openKiosk(activity), CatalogFragment.class).requireView().findViewById(R.id.catalog_recyclerview);
        return shown(() -> list.getChildCount() > 2 ? list : null);
    }

    /**
     * The helpers' singletons (KioskDownloadHelper...) outlive the app of a test: its screens go,
     * and their observers with them.
     */
    public static void close(final MainActivity activity) {
        if (activity == null) {
            return;
        }
        final FragmentTransaction removal = activity.getSupportFragmentManager().beginTransaction();
        for (final Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            removal.remove(fragment);
        }
        removal.commitNowAllowingStateLoss();
    }

    @After
    public void closeTheApp() {
        close(activity);
    }

    /** The issues the catalogue lists, in order. */
    private static List<EditionElement> editions(final RecyclerView list) {
        final List<EditionElement> editions = new ArrayList<>();
        for (final CatalogRecyclerViewAdapter.CatalogItem item : ((CatalogRecyclerViewAdapter) list.getAdapter()).getCurrentList()) {
            if (item instanceof CatalogRecyclerViewAdapter.EditionItem) {
                editions.add(((CatalogRecyclerViewAdapter.EditionItem) item).element);
            }
        }
        return editions;
    }

    /** The cell of the first issue, the newest, put forward. */
    private static View firstIssue(final RecyclerView list) {
        return shown(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (list.getChildAt(i).findViewById(R.id.edition_caption) != null) {
                    return list.getChildAt(i);
                }
            }
            return null;
        });
    }

    /** The issues stored, followed as they change. */
    private static List<DownloadedProductBase>[] downloaded() {
        final List<DownloadedProductBase>[] downloaded = new List[1];
        BaseApplication.getApplication().getNewsPaperRepository().getDownloadedProducts().observeForever(products -> downloaded[0] = products);
        return downloaded;
    }

    @Test
    public void theKioskTabListsTheIssuesTheNewestPutForward() {
        activity = start(null);
        // the badge of the tab counts today's new issues since the last visit
        final TextView badge = activity.findViewById(R.id.kiosk).findViewById(R.id.menu_number_preview_textview);
        shown(() -> badge.getVisibility() == View.VISIBLE && Integer.parseInt(badge.getText().toString()) > 0 ? true : null);
        final RecyclerView list = catalogue(activity);

        shown(activity, "Abonnez-vous pour lire chaque jour votre journal numérique.");
        final List<EditionElement> editions = editions(list);
        // the 7 days of the front page's edition, then the 4 weekly magazines
        assertEquals(11, editions.size());
        assertTrue(editions.get(0).isHighlighted);
        assertEquals("RIV", editions.get(6).editionKey);
        assertEquals("HEB", editions.get(7).editionKey);
        assertFalse(editions.get(1).isHighlighted || editions.get(1).isDownloaded);
    }

    @Test
    public void aSubscriberSigningInFromTheKioskDownloadsAnIssueWhoseFileGoneIsDroppedAtItsReading() {
        activity = start(null);
        catalogue(activity);
        tap(activity, "Se connecter");
        ConnectionFragmentTest.signInClaire(activity, true);

        // back on the kiosk: no invitation any more, and the catalogue asked again gives her each issue
        final CatalogFragment catalog = page(shown(activity, KioskTabFragment.class), CatalogFragment.class);
        final RecyclerView list = shown(() -> catalog.getView() != null ? catalog.getView().findViewById(R.id.catalog_recyclerview) : null);
        shown(() -> AppStart.findShown(activity.getWindow().getDecorView(), "Abonnez-vous pour lire chaque jour votre journal numérique.") == null ? true : null);
        final CatalogFragmentViewModel issues = new ViewModelProvider(catalog).get(CatalogFragmentViewModel.class);
        shown(() -> !editions(list).isEmpty() && issues.getDatedEditionByCode(editions(list).get(0)).getFormatPdf().isUserGrantedAccess() ? true : null);
        final List<DownloadedProductBase>[] downloaded = downloaded();

        firstIssue(list).findViewById(R.id.edition_download_button).performClick();

        shown(() -> downloaded[0] != null && !downloaded[0].isEmpty() ? true : null);
        final File file = new File(downloaded[0].get(0).filePath);
        assertTrue(file.exists());
        shown(() -> editions(list).get(0).isDownloaded ? true : null);
        // An issue whose file is there opens in PdfFormatReaderFragment, whose PdfRenderer has no
        // Robolectric shadow; one whose file has gone is dropped and the reader told.
        assertTrue(file.delete());
        firstIssue(list).performClick();

        shown(() -> downloaded[0].isEmpty() ? true : null);
        assertTrue(((TextView) shown(() -> ShadowDialog.getLatestDialog()).findViewById(R.id.message_dialog_textview))
                .getText().toString().startsWith("Cette édition n'est plus sur votre appareil."));
    }

    @Test
    public void aReaderWithoutTheRightIsSentToSubscribeAndNothingIsStored() {
        activity = start(null);
        final RecyclerView list = catalogue(activity);
        final EditionElement first = editions(list).get(0);

        firstIssue(list).performClick();

        assertEquals(ApplicationData.getWebsiteBaseUrl() + "/liseuse/RIV/" + DateToStringUtils.getCompactDateUtcFormat(first.publicationDate),
                shown(activity, InAppPurchaseFragment.class).purchaseOrigin);
        final List<DownloadedProductBase>[] downloaded = downloaded();
        assertTrue(shown(() -> downloaded[0]).isEmpty());
    }
}
