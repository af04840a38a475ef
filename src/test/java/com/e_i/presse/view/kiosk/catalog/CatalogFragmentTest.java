package com.e_i.presse.view.kiosk.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.e_i.presse.ApplicationData;
import com.e_i.presse.R;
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
