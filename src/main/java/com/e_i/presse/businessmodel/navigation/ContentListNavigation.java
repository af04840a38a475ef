package com.e_i.presse.businessmodel.navigation;

/**
 * A list of contents to open: its title and the keyword url whose contents it shows.
 */
public class ContentListNavigation {

    private final String title;
    private final String keyword;

    public ContentListNavigation(String title, String keyword) {
        this.title = title;
        this.keyword = keyword;
    }

    public String getTitle() {
        return title;
    }

    public String getKeyword() {
        return keyword;
    }
}
