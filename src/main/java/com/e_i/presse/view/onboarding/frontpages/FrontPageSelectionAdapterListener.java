package com.e_i.presse.view.onboarding.frontpages;

interface FrontPageSelectionAdapterListener {
    /**
     * A front page row was tapped; hasSelection tells whether one is selected now.
     */
    void userHasClickedOnPosition(boolean hasSelection);
}
