/*
 * Opens a downloaded edition in the miLibris PDF reader and reports reading activity to analytics.
 * openReader closes any reader still open, builds a new one over the edition's file with a fixed
 * configuration, and attaches the caller's listener and a stats listener. It then starts the
 * reader activity and tags page 1 itself. The stats listener remembers the last page reported, so
 * article opens and swipes are tagged with that page, along with the edition code, web URL, date
 * and the current device orientation.
 */
package com.e_i.presse.helpers.milibris;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

import androidx.annotation.Nullable;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.businessmodel.newspaper.DownloadedMilibrisProduct;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.milibris.lib.pdfreader.PdfReader;
import com.milibris.lib.pdfreader.stats.StatsListener;

import java.util.Date;
import java.util.Map;

public class MilibrisHelper {

    /**
     * Shared by every reader: sections on, article sharing off and page numbers not used as
     * sections. The navigation title is the app name, read from the application each time it is
     * asked for.
     */
    private static final PdfReader.Configuration CONFIGURATION = new PdfReader.Configuration() {

        @Override
        public boolean areSectionsEnabled() {
            return true;
        }

        @Nullable
        @Override
        public String getNavigationTitleForDocument() {
            return BaseApplication.getApplication().getString(R.string.app_name);
        }

        @Override
        public boolean isArticlesSharingEnabled() {
            return false;
        }

        @Override
        public boolean usePageNumbersAsArticleSections() {
            return false;
        }
    };

    /**
     * Keeps a single reader active: the library's current reader, if there is one and it is still
     * open, is closed before a new one is made.
     */
    private static void clearReader() {
        PdfReader renderer = PdfReader.getCurrentReader();
        if (renderer != null && !renderer.isClosed()) {
            renderer.close();
        }
    }

    /**
     * The labels are French analytics values. Landscape gives paysage, and every other
     * orientation, including undefined, gives portrait; a null context gives an empty string.
     */
    private static String getDeviceOrientation(Context context) {
        if (context == null) {
            return "";
        }
        String deviceOrientation;
        int orientation = context.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            deviceOrientation = "paysage";
        } else {
            deviceOrientation = "portrait";
        }
        return deviceOrientation;
    }

    private static StatsListener getStatsListener(DownloadedMilibrisProduct milibrisProduct, Context context) {
        return new StatsListener() {

            // Edition code, URL and date are read once, when openReader creates the listener, and
            // reused for every event.
            private final String editionCode = milibrisProduct.getEdition().getCode();
            private final String editionUrl = milibrisProduct.getFormatMilibris().getWebUrl();
            private final Date editionDate = milibrisProduct.getPublicationDate();
            // Starts at 1 to match the page that openReader tags itself. onMoveToPageNumber
            // updates it, and article events reuse it because they carry no page number.
            private int currentPageNumber = 1;

            @Override
            public void onMoveToPageNumber(PdfReader pdfReader, int i) {
                currentPageNumber = i;
                AnalyticsHelper.Kiosk.tagMilibrisReaderPageDisplay(
                        editionUrl, "", "", editionCode, currentPageNumber,
                        getDeviceOrientation(context), editionDate);
            }

            @Override
            public void onOpenArticle(PdfReader pdfReader, Map<String, Object> map) {
                // Rubric and title come from the event map; a missing key or a null value becomes
                // an empty string.
                AnalyticsHelper.Kiosk.tagMilibrisReaderPageDisplay(
                        editionUrl, map.get("rubric") != null ? map.get("rubric").toString() : "",
                        map.get("title") != null ? map.get("title").toString() : "",
                        editionCode, currentPageNumber, getDeviceOrientation(context), editionDate);
            }

            // Openings of HTML5, link, slideshow and video boxes are not tagged.
            @Override
            public void onOpenHtml5BoxWithResourceName(PdfReader pdfReader, String s) {

            }

            @Override
            public void onOpenLinkBoxWithContentUrl(PdfReader pdfReader, String s) {

            }

            @Override
            public void onOpenSlideshowBoxWithResourceName(PdfReader pdfReader, String s) {

            }

            @Override
            public void onOpenVideoBoxWithContentUrl(PdfReader pdfReader, String s) {

            }

            // Tagged the same way as an article open, with the page last reported by
            // onMoveToPageNumber.
            @Override
            public void onSwipeArticle(PdfReader pdfReader, Map<String, Object> map) {
                AnalyticsHelper.Kiosk.tagMilibrisReaderPageDisplay(
                        editionUrl, map.get("rubric") != null ? map.get("rubric").toString() : "",
                        map.get("title") != null ? map.get("title").toString() : "",
                        editionCode, currentPageNumber, getDeviceOrientation(context), editionDate);
            }
        };
    }

    public static void openReader(Activity activity, DownloadedMilibrisProduct edition,
                                  PdfReader.Listener readerListener) {
        // A null activity or edition makes this a no-op: no reader is closed, opened or tagged.
        if (activity != null && edition != null) {
            clearReader();
            PdfReader reader = new PdfReader(activity, edition.filePath, CONFIGURATION);
            reader.setReaderListener(readerListener);
            reader.setStatsListener(getStatsListener(edition, activity));
            reader.startReaderActivity(activity);

            // Page 1 is tagged directly with an empty rubric and title, matching the stats
            // listener's starting page.
            AnalyticsHelper.Kiosk.tagMilibrisReaderPageDisplay(
                    edition.getFormatMilibris().getWebUrl(), "", "",
                    edition.getEdition().getCode(), 1,
                    getDeviceOrientation(activity), edition.getPublicationDate());
        }
    }

}
