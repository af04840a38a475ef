/*
 * Callback from the town search results to the fragment handling taps.
 */
package com.e_i.presse.view.onboarding.frontpages;

interface FrontPageCitySearchAdapterListener {
    void userHasClickedOnElement(int position);
}
