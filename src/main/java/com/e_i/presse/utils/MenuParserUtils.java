package com.e_i.presse.utils;

import com.e_i.presse.businessmodel.menu.ContentTypeFilter;

/**
 * Helpers for the menus sent by the server.
 */
public final class MenuParserUtils {

    private MenuParserUtils() {
    }

    /**
     * The type value sent to the contents-by-type service for a "last contents" filter: the
     * filter name in lower case, or an empty value (every type) for ALL or no filter.
     */
    public static String getStringForContentTypeFilter(ContentTypeFilter filter) {
        if (filter == null) {
            return "";
        }
        switch (filter) {
            case ARTICLE:
                return "article";
            case AUDIO:
                return "audio";
            case GALLERY:
                return "gallery";
            case VIDEO:
                return "video";
            default:
                return "";
        }
    }
}
