/*
 * Supplies the two kiosk pages. Position 0 builds a catalog fragment that carries the tracking
 * properties, and any other position builds a library fragment. The page titles come from string
 * resources chosen by the same position test.
 */
package com.e_i.presse.view.kiosk;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.view.ViewPagerAdapter;
import com.e_i.presse.view.kiosk.catalog.CatalogFragment;
import com.e_i.presse.view.kiosk.library.LibraryFragment;

import java.util.HashMap;

/**
 * Pager adapter of the kiosk: catalog first, then library.
 */
class KioskViewPagerAdapter extends ViewPagerAdapter {

    private HashMap<String, String> trackingProperties;

    public KioskViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        // The count is fixed at two, so positions are 0 and 1, and every position other than 0
        // maps to the library.
        return 2;
    }

    @Override
    public Fragment getItem(int position) {

        Fragment mFragment;
        if (position == 0) {
            CatalogFragment catalogFragment = new CatalogFragment();
            // The map is passed as it stands when the page is built, so setTrackingProperties must
            // run before getItem for it to reach the catalog.
            catalogFragment.setTrackingProperties(trackingProperties);
            mFragment = catalogFragment;
        } else {
            mFragment = new LibraryFragment();
        }
        return mFragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (position == 0) {
            return BaseApplication.getApplication().getString(R.string.kiosk_action_catalog);
        } else {
            // Every position other than 0, like in getItem, gets the library title.
            return BaseApplication.getApplication().getString(R.string.kiosk_action_library);
        }
    }

    public void setTrackingProperties(HashMap<String, String> trackingProperties) {
        this.trackingProperties = trackingProperties;
    }
}
