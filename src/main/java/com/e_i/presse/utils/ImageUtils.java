package com.e_i.presse.utils;

import com.e_i.presse.core.utils.StringUtils;

public class ImageUtils {

    private static final String SQUARE_PATTERN = "DF_01";
    private static final String SMALL_PATTERN = "DF_02";
    private static final String BIG_PATTERN = "DF_03";
    private static final String BIG_NOT_CROPPED_PATTERN = "DF_04";
    private static final String SMALL_SQUARE_PATTERN = "DF_05";
    private static final String MAGAZINE_PATTERN = "NW_longFormat";
    private static final String MEDIA_GALLERY_PATTERN = "NW_listE";
    private static final String CONTENT_HEADER_PATTERN = "DF_01N";
    private static final String CONTENT_HEADER_TABLET_PATTERN = "DF_01N_T";
    private static final String ELECTION_PORTAL_MODEL_A_PATTERN = "ELEC_A1";
    private static final String ELECTION_PORTAL_MODEL_A_BIG_PATTERN = "ELEC_A1";
    private static final String ELECTION_PORTAL_MODEL_B_PATTERN = "ELEC_listA";
    private static final String ELECTION_PORTAL_MODEL_B_BIG_PATTERN = "ELEC_listA";
    private static final String ELECTION_PORTAL_MODEL_C_PATTERN = "ELEC_C1_M";

    public static String getFileImageUrl(String url) {
        if (!StringUtils.isEmpty(url) && !url.startsWith("http://") && !url.startsWith("https://")) {
            return "file://" + url;
        }
        return url;
    }

    public static String getImageUrlWithPattern(String url, String pattern) {
        if (!StringUtils.isEmpty(url)) {
            String[] split = url.split("/");
            // Needs at least three parts, so a bare "a/b" keeps its form.
            if (split.length > 2) {
                String urlPattern = split[split.length-2];
                // An empty segment, as produced by "//", is skipped because replacing "" would
                // insert the pattern between every character. Only the segment itself is
                // replaced, not other occurrences of its text.
                if (!StringUtils.isEmpty(urlPattern) && !urlPattern.equals(pattern)) {
                    int start = 0;
                    for (int i = 0; i < split.length - 2; i++) {
                        start += split[i].length() + 1;
                    }
                    url = url.substring(0, start) + pattern + url.substring(start + urlPattern.length());
                }
            }
        }
        return url;
    }

    /**
     * Gets an image url to be displayed in big.
     */
    public static String getUrlForBigDisplay(String url) {
        return getImageUrlWithPattern(url, BIG_PATTERN);
    }

    /**
     * Gets an image url to be displayed in big and not cropped.
     */
    public static String getUrlForBigNotCroppedDisplay(String url) {
        return getImageUrlWithPattern(url, BIG_NOT_CROPPED_PATTERN);
    }

    /**
     *  Gets an image url to be displayed in snippet with high resolution
     */
    public static String getUrlForContentHeaderDisplay(String url, boolean isTabletModel) {
        // Tablets use a separate header pattern.
        return getImageUrlWithPattern(url, isTabletModel ? CONTENT_HEADER_TABLET_PATTERN : CONTENT_HEADER_PATTERN);
    }

    /**
     *  Gets an image url to be displayed in bigger size
     */
    public static String getUrlForElectionPortalAModel(String url, boolean isFirst) {
        return getImageUrlWithPattern(url, ELECTION_PORTAL_MODEL_A_BIG_PATTERN);
    }

    /**
     *  Gets an image url to be displayed in smaller size
     */
    public static String getUrlForElectionPortalBModel(String url, boolean isFirst) {
        return getImageUrlWithPattern(url, ELECTION_PORTAL_MODEL_B_BIG_PATTERN);
    }

    /**
     *  Gets an image url to be displayed in smaller size
     */
    public static String getUrlForElectionPortalCModel(String url) {
        return getImageUrlWithPattern(url, ELECTION_PORTAL_MODEL_C_PATTERN);
    }

    /**
     * Gets an image url to be displayed widely (horizontally).
     */
    public static String getUrlForWideDisplay(String url) {
        return getImageUrlWithPattern(url, MEDIA_GALLERY_PATTERN);
    }

    /**
     * Gets an image url to be displayed in magazine.
     */
    public static String getUrlForMagazineDisplay(String url) {
        return getImageUrlWithPattern(url, MAGAZINE_PATTERN);
    }

    /**
     * Gets an image url to be displayed full width.
     */
    public static String getUrlForSmallDisplay(String url) {
        return getImageUrlWithPattern(url, SMALL_PATTERN);
    }

    /**
     * Gets an image url to be displayed in small square proportion.
     */
    public static String getUrlForSmallSquareDisplay(String url) {
        return getImageUrlWithPattern(url, SMALL_SQUARE_PATTERN);
    }

    /**
     * Gets an image url to be displayed as a square.
     */
    public static String getUrlForSquareDisplay(String url) {
        return getImageUrlWithPattern(url, SQUARE_PATTERN);
    }
}
