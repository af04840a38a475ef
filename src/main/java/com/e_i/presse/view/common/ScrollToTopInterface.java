package com.e_i.presse.view.common;

/**
 * Implemented by the pages that go back to their first item when their tab is tapped again.
 */
public interface ScrollToTopInterface {

    void scrollFragmentToTop();
}
