package com.e_i.presse.webservice;

/**
 * Stops a download in progress (a dated edition, its thumbnail), for the one who started it.
 */
public interface DownloadCanceller {

    void cancelDownload();
}
