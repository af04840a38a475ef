package com.e_i.presse.view.kiosk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.ApplicationData;
import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.businessmodel.newspaper.DatedEdition;
import com.e_i.presse.businessmodel.newspaper.DownloadedPdfProduct;
import com.e_i.presse.businessmodel.newspaper.DownloadedProductBase;
import com.e_i.presse.businessmodel.newspaper.Edition;
import com.e_i.presse.repository.NewspaperRepository;
import com.e_i.presse.view.kiosk.catalog.CatalogFragment;
import com.e_i.presse.view.kiosk.catalog.CatalogRecyclerViewAdapter;
import com.e_i.presse.view.kiosk.favoriteedition.FavoriteEditionSelectionFragment;
import com.e_i.presse.view.kiosk.library.LibraryFragment;
import com.e_i.presse.view.kiosk.librarymodification.LibraryModifcationFragment;
import com.e_i.presse.view.kiosk.viewobjects.EditionElement;
import com.e_i.presse.view.utils.DateToStringUtils;
import com.e_i.presse.webservice.BackendStandInTestBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The kiosk screens against the backend stand-in: catalogue, download under the rights check,
 * library and its deletion, favourite edition.
 */
@Config(application = BaseApplication.class)
public class KioskScreensTest extends BackendStandInTestBase {

    private ActivityController<KioskTestActivity> controller;
    private KioskTestActivity activity;
    private NewspaperRepository newspaperRepository;
    private List<DownloadedProductBase> downloadedProducts;

    @Before
    public void openHost() {
        controller = Robolectric.buildActivity(KioskTestActivity.class).setup();
        activity = controller.get();
        newspaperRepository = BaseApplication.getApplication().getNewsPaperRepository();
        newspaperRepository.getDownloadedProducts().observeForever(products -> downloadedProducts = products);
    }

    @After
    public void closeHost() {
        controller.destroy();
    }

    private static RecyclerView.Adapter<?> shownList(View view, int listId) {
        RecyclerView list = view.findViewById(listId);
        return await(() -> list.getAdapter().getItemCount() > 0 ? list.getAdapter() : null);
    }

    /** The issues the catalogue shows, in order, once loaded. */
    private List<EditionElement> showCatalog(CatalogFragment fragment) {
        activity.show(fragment);
        CatalogRecyclerViewAdapter adapter = (CatalogRecyclerViewAdapter) shownList(fragment.getView(), R.id.catalog_recyclerview);
        List<EditionElement> editions = new ArrayList<>();
        for (CatalogRecyclerViewAdapter.CatalogItem item : adapter.getCurrentList()) {
            if (item instanceof CatalogRecyclerViewAdapter.EditionItem) {
                editions.add(((CatalogRecyclerViewAdapter.EditionItem) item).element);
            }
        }
        return editions;
    }

    @Test
    public void theCatalogueListsTheIssuesOfTheStandInTheNewestPutForward() {
        List<EditionElement> editions = showCatalog(new CatalogFragment());

        // 7 days of each daily edition, 4 weekly magazines
        assertEquals(18, editions.size());
        assertTrue(editions.get(0).isHighlighted);
        assertEquals("RIV", editions.get(0).editionKey);
        assertEquals("HEB", editions.get(17).editionKey);
        assertFalse(editions.get(1).isHighlighted || editions.get(1).isDownloaded);
    }

    @Test
    public void aSubscriberDownloadsAnIssueWhichTheLibraryLists() throws IOException {
        assertTrue(await(() -> BaseApplication.getApplication().getUserRepository()
                .connectUser("claire.martin@example.fr", "Rivebourg38", false, true).getValue() != null ? true : null));
        CatalogFragment catalog = new CatalogFragment();
        EditionElement first = showCatalog(catalog).get(0);

        catalog.userHasClickedOnEdition(first);

        await(() -> downloadedProducts != null && !downloadedProducts.isEmpty() ? true : null);
        File file = new File(downloadedProducts.get(0).filePath);
        assertTrue(new String(Files.readAllBytes(file.toPath()), "ISO-8859-1").startsWith("%PDF"));
        assertEquals("RIV", downloadedProducts.get(0).getEdition().getCode());

        LibraryFragment library = new LibraryFragment();
        activity.show(library);
        assertEquals(1, shownList(library.getView(), R.id.library_recyclerview).getItemCount());
    }

    @Test
    public void aReaderWithoutTheRightIsSentToSubscribeAndNothingIsStored() {
        CatalogFragment catalog = new CatalogFragment();
        EditionElement first = showCatalog(catalog).get(0);

        catalog.userHasClickedOnEdition(first);

        assertEquals("subscribe " + ApplicationData.getWebsiteBaseUrl() + "/liseuse/RIV/"
                + DateToStringUtils.getCompactDateUtcFormat(first.publicationDate), activity.calls.get(0));
        assertTrue(downloadedProducts == null || downloadedProducts.isEmpty());
        assertFalse(new File(activity.getFilesDir(), "editions").exists());
    }

    @Test
    public void deletingAnIssueRemovesItsFile() throws IOException {
        File file = new File(activity.getFilesDir(), "RIV_20260101.pdf");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("%PDF-1.4".getBytes("ISO-8859-1"));
        }
        DatedEdition edition = new DatedEdition(new Edition("RIV", "Édition de Rivebourg"), new Date(0), new Date(0), null,
                new DatedEdition.Format(null, true, true), null, null);
        DownloadedPdfProduct product = new DownloadedPdfProduct(edition, null, file.getPath(), file.length());
        newspaperRepository.addDownloadedProduct(product);
        LibraryModifcationFragment modification = new LibraryModifcationFragment();
        activity.show(modification);
        shownList(modification.getView(), R.id.library_recyclerview);

        modification.userHasClickedOnProduct(product);
        modification.getView().findViewById(R.id.library_delete_button).performClick();

        await(() -> downloadedProducts.isEmpty() && !file.exists() ? true : null);
        modification.getView().findViewById(R.id.library_finish_button).performClick();
        assertEquals("finish", activity.calls.get(0));
    }

    @Test
    public void theFavouriteEditionIsKeptAndPutForwardInTheCatalogue() {
        FavoriteEditionSelectionFragment selection = new FavoriteEditionSelectionFragment();
        selection.fromMenu = true;
        activity.show(selection);
        RecyclerView list = selection.getView().findViewById(R.id.favorite_edition_recyclerview);
        assertEquals(2, shownList(selection.getView(), R.id.favorite_edition_recyclerview).getItemCount());

        list.findViewHolderForAdapterPosition(1).itemView.performClick();

        assertEquals("MON", BaseApplication.getApplication().getFavoriteEditionRepository().getFavoriteEditionValue().getCode());
        assertEquals("back", activity.calls.get(0));
        List<EditionElement> editions = showCatalog(new CatalogFragment());
        assertEquals("MON", editions.get(0).editionKey);
        assertEquals(11, editions.size());
    }
}
