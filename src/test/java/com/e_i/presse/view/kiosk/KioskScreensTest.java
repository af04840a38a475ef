package com.e_i.presse.view.kiosk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.businessmodel.newspaper.DatedEdition;
import com.e_i.presse.businessmodel.newspaper.DownloadedPdfProduct;
import com.e_i.presse.businessmodel.newspaper.Edition;
import com.e_i.presse.helpers.kiosk.KioskDownloadHelper;
import com.e_i.presse.view.kiosk.catalog.CatalogFragmentViewModel;
import com.e_i.presse.view.kiosk.catalog.CatalogRecyclerViewAdapter;
import com.e_i.presse.view.kiosk.favoriteedition.FavoriteEditionSelectionFragment;
import com.e_i.presse.view.kiosk.library.LibraryFragment;
import com.e_i.presse.view.kiosk.librarymodification.LibraryModifcationFragment;
import com.e_i.presse.view.kiosk.viewobjects.EditionElement;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Date;
import java.util.List;

/**
 * The catalogue's model, the library and its modification, the favourite edition.
 */
public class KioskScreensTest extends KioskTestBase {

    private CatalogFragmentViewModel catalog;

    /** The issues of the catalogue once loaded. */
    private List<EditionElement> loadCatalog() {
        catalog = new CatalogFragmentViewModel.Factory(BaseApplication.getApplication(), null).create(CatalogFragmentViewModel.class);
        final List<CatalogRecyclerViewAdapter.CatalogItem>[] items = new List[1];
        catalog.getDatedEditions().observeForever(list -> items[0] = list);
        return editions(await(() -> items[0]));
    }

    @Test
    public void theCatalogueListsTheIssuesOfTheStandInTheNewestPutForward() {
        List<EditionElement> editions = loadCatalog();

        // 7 days of each daily edition, 4 weekly magazines
        assertEquals(18, editions.size());
        assertTrue(editions.get(0).isHighlighted);
        assertEquals("RIV", editions.get(0).editionKey);
        assertEquals("HEB", editions.get(17).editionKey);
        assertFalse(editions.get(1).isHighlighted || editions.get(1).isDownloaded);
    }

    @Test
    public void anIssueASubscriberDownloadsIsStoredAndListedInTheLibrary() throws IOException {
        signInSubscriber();
        EditionElement firstElement = loadCatalog().get(0);
        DatedEdition first = catalog.getDatedEditionByCode(firstElement);
        assertTrue(first.getFormatPdf().isUserGrantedAccess());

        KioskDownloadHelper.INSTANCE.getProductIsDownloadingLiveData().observeForever(downloading -> { });
        KioskDownloadHelper.INSTANCE.downloadProductInPdfFormat(first);

        await(() -> downloadedProducts != null && !downloadedProducts.isEmpty() ? true : null);
        File file = new File(downloadedProducts.get(0).filePath);
        assertTrue(new String(Files.readAllBytes(file.toPath()), "ISO-8859-1").startsWith("%PDF"));
        // the catalogue now shows it downloaded
        assertTrue(await(() -> editions(catalog.getDatedEditions().getValue()).get(0).isDownloaded ? true : null));

        LibraryFragment library = new LibraryFragment();
        activity.show(library);
        assertEquals(1, shownList(library.getView(), R.id.library_recyclerview).getItemCount());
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
        assertEquals(2, shownList(selection.getView(), R.id.favorite_edition_recyclerview).getItemCount());
        RecyclerView list = selection.getView().findViewById(R.id.favorite_edition_recyclerview);

        list.findViewHolderForAdapterPosition(1).itemView.performClick();

        assertEquals("MON", await(() -> BaseApplication.getApplication().getFavoriteEditionRepository().getFavoriteEditionValue()).getCode());
        assertEquals("back", activity.calls.get(0));
        List<EditionElement> editions = loadCatalog();
        assertEquals("MON", editions.get(0).editionKey);
        // the daily issues of the favourite edition only, then the magazines
        assertEquals(11, editions.size());
        assertEquals("MON", catalog.getFavoriteEditionCode());
    }
}
