/*
 * Hosts the kiosk tabs by building a KioskViewPagerAdapter and handing it the tracking properties
 * this fragment was given, so they reach the catalog page.
 */
package com.e_i.presse.view.kiosk;

import com.e_i.presse.view.TabLayoutFragmentBase;
import com.e_i.presse.view.ViewPagerAdapter;

import java.util.HashMap;

public class KioskTabFragment extends TabLayoutFragmentBase {

    private HashMap<String, String> trackingProperties;

    @Override
    public ViewPagerAdapter getViewPagerAdapter() {
        KioskViewPagerAdapter adapter = new KioskViewPagerAdapter(getChildFragmentManager());
        adapter.setTrackingProperties(trackingProperties);
        return adapter;
    }

    /**
     * Call before the adapter is built, because getViewPagerAdapter copies this reference into the
     * new adapter and later calls don't reach it.
     */
    public void setTrackingProperties(HashMap<String, String> trackingProperties) {
        this.trackingProperties = trackingProperties;
    }

    public void userHasClickedOnAddNewsPaper(){
        // Switch to the first tab i.e. catalog
        returnToFirstElement();
    }

}
