// Stand-in for com.milibris.lib.pdfreader.stats.StatsListener of the miLibris PDF reader (not served by Maven Central).
package com.milibris.lib.pdfreader.stats;

import com.milibris.lib.pdfreader.PdfReader;

import java.util.Map;

/**
 * Told what the reader shows: pages, articles (their fields by name, e.g. "title", "rubric") and
 * the enriched boxes of a page.
 */
public interface StatsListener {

    void onMoveToPageNumber(PdfReader pdfReader, int pageNumber);

    void onOpenArticle(PdfReader pdfReader, Map<String, Object> article);

    void onOpenHtml5BoxWithResourceName(PdfReader pdfReader, String resourceName);

    void onOpenLinkBoxWithContentUrl(PdfReader pdfReader, String contentUrl);

    void onOpenSlideshowBoxWithResourceName(PdfReader pdfReader, String resourceName);

    void onOpenVideoBoxWithContentUrl(PdfReader pdfReader, String contentUrl);

    void onSwipeArticle(PdfReader pdfReader, Map<String, Object> article);
}
