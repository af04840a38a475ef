package com.e_i.presse.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.e_i.presse.R;
import com.e_i.presse.core.view.FragmentBaseListener;
import com.e_i.presse.view.common.ScrollToTopInterface;
import com.google.android.material.tabs.TabLayout;

/**
 * Screen of tabs over a ViewPager whose pages come from the subclass's adapter; the tab titles
 * are the adapter's page titles. Tapping the selected tab again scrolls its page to the top.
 */
public abstract class TabLayoutFragmentBase<T extends FragmentBaseListener> extends FragmentBase<T> implements TabLayout.OnTabSelectedListener {

    private ViewPagerAdapter adapter;
    private ViewPager viewPager;
    private TabLayout tabLayout;

    /**
     * Built once per view, with the child fragment manager so that the pages live in this screen.
     */
    public abstract ViewPagerAdapter getViewPagerAdapter();

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_tablayout_layout;
    }

    @IdRes
    public int getTabLayoutId() {
        return R.id.tab_layout;
    }

    @IdRes
    public int getViewPagerId() {
        return R.id.view_pager;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view != null) {
            adapter = getViewPagerAdapter();
            viewPager = view.findViewById(getViewPagerId());
            viewPager.setAdapter(adapter);
            tabLayout = view.findViewById(getTabLayoutId());
            tabLayout.setupWithViewPager(viewPager);
            tabLayout.addOnTabSelectedListener(this);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        if (tabLayout != null) {
            tabLayout.removeOnTabSelectedListener(this);
        }
        adapter = null;
        viewPager = null;
        tabLayout = null;
        super.onDestroyView();
    }

    /**
     * Shows the first tab; does nothing before the view exists.
     */
    public void returnToFirstElement() {
        if (viewPager != null) {
            viewPager.setCurrentItem(0);
        }
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        if (adapter != null && tab != null) {
            Fragment fragment = adapter.getFragment(tab.getPosition());
            if (fragment instanceof ScrollToTopInterface) {
                ((ScrollToTopInterface) fragment).scrollFragmentToTop();
            }
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }
}
