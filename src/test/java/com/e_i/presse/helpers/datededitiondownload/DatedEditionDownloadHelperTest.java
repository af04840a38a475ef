/*
 * Downloads the highlight issue of a kiosk into a temporary folder with
 * DatedEditionDownloadHelper; the kiosk is fetched from the backend through
 * DatedEditionsWebservice. finalState observes the download's LiveData and waits until it reports
 * SUCCESS or ERROR, skipping the states in between. The test then checks the PDF file and its
 * cover thumbnail, and checks that the Milibris format fails for the same issue.
 */
package com.e_i.presse.helpers.datededitiondownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.LiveData;

import com.e_i.presse.businessmodel.newspaper.DatedEdition;
import com.e_i.presse.businessmodel.newspaper.DownloadedPdfProduct;
import com.e_i.presse.businessmodel.newspaper.DownloadedProductBase;
import com.e_i.presse.businessmodel.newspaper.KioskProducts;
import com.e_i.presse.webservice.BackendStandInTestBase;
import com.e_i.presse.webservice.kiosk.DatedEditionsWebservice;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import okhttp3.OkHttpClient;

/** Issues of the stand-in's kiosk downloaded onto the device. */
public class DatedEditionDownloadHelperTest extends BackendStandInTestBase {

    /**
     * TemporaryFolder gives each test a fresh root folder for the downloads and deletes it
     * afterwards.
     */
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    private static <T extends DownloadedProductBase> DownloadProduct<T> finalState(final LiveData<DownloadProduct<T>> liveData) {
        // The empty observer keeps the LiveData active so that its value updates; only getValue is
        // read.
        liveData.observeForever(state -> { });
        return await(() -> {
            final DownloadProduct<T> state = liveData.getValue();
            // Any other status, or no value yet, returns null, so await keeps waiting.
            return state != null && (state.status == DownloadProductStatus.SUCCESS || state.status == DownloadProductStatus.ERROR) ? state : null;
        });
    }

    @Test
    public void pdfIsDownloadedWithItsCoverAndAMissingFormatFails() throws IOException {
        // The highlight edition of the products returned for these arguments is the issue that
        // gets downloaded.
        final KioskProducts products = call(new DatedEditionsWebservice("RIV", "")).getData();
        final DatedEdition issue = products.getHighlightEdition();
        final DatedEditionDownloadHelper helper = new DatedEditionDownloadHelper(folder.getRoot(), new OkHttpClient());

        final DownloadProduct<DownloadedPdfProduct> done = finalState(helper.downloadPdfFormat(issue));

        assertEquals(DownloadProductStatus.SUCCESS, done.status);
        assertEquals(issue, done.data);
        // Read as ISO-8859-1, each byte maps to one character, so the PDF signature can be checked
        // as text.
        assertTrue(new String(Files.readAllBytes(new File(done.data.filePath).toPath()), "ISO-8859-1").startsWith("%PDF"));
        assertTrue(new File(done.data.getThumbnailPath()).length() > 0);
        // Downloading the same issue in the Milibris format ends in ERROR, the status the test
        // expects for a format the issue does not offer.
        assertEquals(DownloadProductStatus.ERROR, finalState(helper.downloadMilibrisFormat(issue, true)).status);
    }
}
