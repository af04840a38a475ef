package com.e_i.presse.view.kiosk.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.e_i.presse.ApplicationData;
import com.e_i.presse.R;
import com.e_i.presse.businessmodel.newspaper.DownloadedPdfProduct;
import com.e_i.presse.view.kiosk.KioskTestActivity;
import com.e_i.presse.view.kiosk.KioskTestBase;
import com.e_i.presse.view.kiosk.viewobjects.EditionElement;
import com.e_i.presse.view.utils.DateToStringUtils;

import org.junit.Test;

import java.io.File;
import java.util.List;

/**
 * A tap on an issue of the catalogue: downloaded only with the right to it.
 */
public class CatalogFragmentTest extends KioskTestBase {

    private CatalogFragment fragment;

    /** The host of the catalogue, noting the calls of its listener. */
    public static class CatalogTestActivity extends KioskTestActivity implements CatalogFragment.Listener {
        @Override
        public void userHasClickedOnModifyButton(String editionCode) {
            calls.add("modify " + editionCode);
        }

        @Override
        public void userHasClickedOnSubscribeButton(String url) {
            calls.add("subscribe " + url);
        }

        @Override
        public void userHasClickedOnChangeOffer() {
            calls.add("changeOffer");
        }

        @Override
        public void userHasClickedOnConnexion() {
            calls.add("connexion");
        }

        @Override
        public void launchReader(DownloadedPdfProduct editionToRead) {
            calls.add("reader " + editionToRead.getEdition().getCode());
        }
    }

    @Override
    protected Class<? extends KioskTestActivity> hostClass() {
        return CatalogTestActivity.class;
    }

    private EditionElement showCatalogAndGetFirstIssue() {
        fragment = new CatalogFragment();
        activity.show(fragment);
        List<EditionElement> editions = editions(((CatalogRecyclerViewAdapter) shownList(fragment.getView(), R.id.catalog_recyclerview)).getCurrentList());
        return editions.get(0);
    }

    @Test
    public void aSubscriberTapDownloadsTheIssue() {
        signInSubscriber();
        EditionElement first = showCatalogAndGetFirstIssue();

        fragment.userHasClickedOnEdition(first);

        await(() -> downloadedProducts != null && !downloadedProducts.isEmpty() ? true : null);
        assertTrue(new File(downloadedProducts.get(0).filePath).exists());
        assertTrue(activity.calls.isEmpty());
    }

    @Test
    public void aReaderWithoutTheRightIsSentToSubscribeAndNothingIsStored() {
        EditionElement first = showCatalogAndGetFirstIssue();

        fragment.userHasClickedOnEdition(first);

        assertEquals("subscribe " + ApplicationData.getWebsiteBaseUrl() + "/liseuse/RIV/"
                + DateToStringUtils.getCompactDateUtcFormat(first.publicationDate), activity.calls.get(0));
        assertTrue(downloadedProducts == null || downloadedProducts.isEmpty());
        assertTrue(!new File(activity.getFilesDir(), "editions").exists());
    }
}
