/*
 * Abstract fragment that pairs a subclass-supplied ViewPager2 adapter with a TabLayout whose tab
 * titles come from that adapter. onCreateView wires the adapter, the pager, the setup hook and the
 * tab mediator in that order. Reselecting the current tab asks its page fragment to scroll back to
 * the top when it supports that.
 */
package com.e_i.presse.view.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.e_i.presse.R
import com.e_i.presse.view.FragmentBase
import com.e_i.presse.core.view.FragmentBaseListener
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

abstract class TabLayoutFragmentBase2<T : FragmentBaseListener> : FragmentBase<T>(), TabLayout.OnTabSelectedListener{
        override fun getFragmentLayout(): Int {
            return R.layout.fragment_tablayout2_layout
        }

    var adapter: TabLayoutViewPagerAdapterBase? = null
    var viewPager: ViewPager2? = null

    open fun getTabLayoutId(): Int {
        return R.id.tab_layout
    }

    open fun getViewPagerId(): Int {
        return R.id.view_pager
    }

    abstract fun getViewPagerAdapter(): TabLayoutViewPagerAdapterBase

    open fun handleViewPagerSetup() {}

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val contentView: View = super.onCreateView(inflater, container, savedInstanceState)

        adapter = getViewPagerAdapter()
        // The layout must contain views with these ids: a missing pager fails at the !! below, and
        // a missing tab layout fails the cast.
        viewPager = contentView.findViewById<ViewPager2>(getViewPagerId())
        viewPager?.adapter = adapter
        // Runs after the adapter is attached but before the mediator, so subclasses can configure
        // the pager before the tabs are created.
        handleViewPagerSetup()

        val tabLayout = contentView.findViewById(getTabLayoutId()) as TabLayout
        tabLayout.addOnTabSelectedListener(this)

        TabLayoutMediator(tabLayout, viewPager!!, true, true,
            TabLayoutMediator.TabConfigurationStrategy { tab, position ->
                tab.text = adapter!!.getItemTitle(position)
            }).attach()

        return contentView
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
        if (tab != null) {
            // Finds the page only if its fragment is tagged "f" plus the position, as ViewPager2's
            // FragmentStateAdapter does when item ids equal positions.
            val currentFragment: Fragment? = childFragmentManager.findFragmentByTag("f" + tab.position)
            if (currentFragment != null && currentFragment is ScrollToTopInterface) {
                currentFragment.scrollFragmentToTop()
            }
        }
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {

    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {

    }
    }
