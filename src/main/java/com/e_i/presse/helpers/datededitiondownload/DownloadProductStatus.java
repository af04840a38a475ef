package com.e_i.presse.helpers.datededitiondownload;

/**
 * Steps of a product download, in the order they come: starting, thumbnail loaded, loading,
 * unpacking (miLibris archives only), then success or error.
 */
public enum DownloadProductStatus {
    STARTING,
    THUMBNAIL_LOADED,
    LOADING,
    UNPACKING,
    SUCCESS,
    ERROR
}
