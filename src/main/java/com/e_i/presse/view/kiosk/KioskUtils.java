package com.e_i.presse.view.kiosk;

import com.e_i.presse.businessmodel.newspaper.DownloadedProductBase;

import java.io.File;

/**
 * Helpers of the kiosk screens.
 */
public class KioskUtils {

    private KioskUtils() {
    }

    /**
     * True when the file (or the folder of pages) of a downloaded issue is still on the device: the
     * user or the system may have removed it since the download.
     */
    public static boolean isDownloadedProductInStorage(DownloadedProductBase downloadedProduct) {
        return downloadedProduct != null && downloadedProduct.filePath != null && new File(downloadedProduct.filePath).exists();
    }
}
