/*
 * Exercises two kiosk screens, using the catalogue test's helpers to open the Kiosk tab and reach
 * its pages. The first test writes a small PDF file and registers it as a downloaded issue before
 * the app starts. It then deletes the issue from the library's edit screen and checks that the
 * file is gone and the empty message shows. The second picks a favourite edition and checks that
 * the repository and the catalogue's first issue follow it.
 */
package com.e_i.presse.view.kiosk;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.businessmodel.newspaper.DatedEdition;
import com.e_i.presse.businessmodel.newspaper.DownloadedPdfProduct;
import com.e_i.presse.businessmodel.newspaper.Edition;
import com.e_i.presse.view.home.MainActivity;
import com.e_i.presse.view.home.MainActivityTestBase;
import com.e_i.presse.view.kiosk.catalog.CatalogFragment;
import com.e_i.presse.view.kiosk.catalog.CatalogFragmentTest;
import com.e_i.presse.view.kiosk.catalog.CatalogRecyclerViewAdapter;
import com.e_i.presse.view.kiosk.favoriteedition.FavoriteEditionSelectionFragment;
import com.e_i.presse.view.kiosk.library.LibraryFragment;
import com.e_i.presse.view.kiosk.librarymodification.LibraryModifcationFragment;

import org.junit.After;
import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

/**
 * The Kiosk tab: the library of the issues downloaded, and the favourite edition of the catalogue.
 */
public class KioskScreensTest extends MainActivityTestBase {

    /**
     * Kept so the shared close helper can remove this test's screens; it is null if a test fails
     * before start, and the helper then returns at once.
     */
    private MainActivity activity;

    @After
    public void closeTheApp() {
        // Removes the activity's fragments so that singletons holding observers of these screens
        // let them go before the next test.
        CatalogFragmentTest.close(activity);
    }

    @Test
    public void anIssueDeletedFromTheLibraryLosesItsFile() throws IOException {
        final File file = new File(BaseApplication.getApplication().getFilesDir(), "RIV_20260101.pdf");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Only a PDF header is written; the library lists the issue and deletes its file
            // without reading it as a document.
            out.write("%PDF-1.4".getBytes("ISO-8859-1"));
        }
        // Built by hand with epoch dates, so the library has an entry without going through the
        // catalogue.
        final DatedEdition edition = new DatedEdition(new Edition("RIV", "Édition de Rivebourg"), new Date(0), new Date(0), null,
                new DatedEdition.Format(null, true, true), null, null);
        // Registered before the start, so the library already holds the issue when the Kiosk tab
        // opens; the size is that of the bytes just written.
        BaseApplication.getApplication().getNewsPaperRepository().addDownloadedProduct(new DownloadedPdfProduct(edition, null, file.getPath(), file.length()));
        activity = start(null);
        final KioskTabFragment kiosk = CatalogFragmentTest.openKiosk(activity);

        tap(activity, "Bibliothèque");
        CatalogFragmentTest.page(kiosk, LibraryFragment.class);
        activity.findViewById(R.id.library_modify_button).performClick();
        final LibraryModifcationFragment modification = shown(activity, LibraryModifcationFragment.class);
        final RecyclerView list = modification.requireView().findViewById(R.id.library_recyclerview);
        // Waits for exactly the one issue added above before selecting it.
        shown(() -> list.getChildCount() == 1 ? true : null);
        list.getChildAt(0).performClick();
        tap(activity, "Supprimer");

        // The file is removed asynchronously, so the test polls until it no longer exists.
        shown(() -> !file.exists() ? true : null);
        tap(activity, "Terminer");
        shown(activity, "Aucun journal téléchargé pour le moment.");
    }

    @Test
    public void theFavouriteEditionChosenIsAskedForInTheCatalogue() {
        activity = start(null);
        final KioskTabFragment kiosk = CatalogFragmentTest.openKiosk(activity);

        shown(() -> activity.<View>findViewById(R.id.catalog_modify_button)).performClick();
        shown(activity, FavoriteEditionSelectionFragment.class);
        tap(activity, "Édition de Montclair");

        // Waits until the repository holds a favourite edition, then checks its code.
        assertEquals("MON", shown(() -> BaseApplication.getApplication().getFavoriteEditionRepository().getFavoriteEditionValue()).getCode());
        final RecyclerView catalogue = CatalogFragmentTest.page(kiosk, CatalogFragment.class).requireView().findViewById(R.id.catalog_recyclerview);
        // the catalogue now features the favourite edition's latest issue
        shown(() -> {
            // Only the first EditionItem counts: the wait ends once the first issue listed belongs
            // to MON and goes on while it is another edition's.
            for (final CatalogRecyclerViewAdapter.CatalogItem item : ((CatalogRecyclerViewAdapter) catalogue.getAdapter()).getCurrentList()) {
                if (item instanceof CatalogRecyclerViewAdapter.EditionItem) {
                    return "MON".equals(((CatalogRecyclerViewAdapter.EditionItem) item).element.editionKey) ? true : null;
                }
            }
            return null;
        });
    }
}
