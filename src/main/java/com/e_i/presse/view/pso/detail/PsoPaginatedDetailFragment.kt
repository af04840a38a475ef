package com.e_i.presse.view.pso.detail

import android.os.Bundle
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.e_i.presse.R
import com.e_i.presse.core.view.FragmentBaseListener
import com.e_i.presse.view.FragmentBase

/**
 * Swipeable pages of leisure event details, opened on the selected URL of the list.
 */
class PsoPaginatedDetailFragment : FragmentBase<FragmentBaseListener>() {

    var selectedIndex = 0
    var detailUrlList: List<String>? = null
    var wasOpenedFromSearchScreen = false
    var trackingProperties: Map<String, String>? = null

    override fun getFragmentLayout(): Int = R.layout.fragment_pso_paginated_detail

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val adapter = PsoPaginatedDetailAdapter(wasOpenedFromSearchScreen, this, trackingProperties)
        adapter.detailUrlList = detailUrlList
        val viewPager = view.findViewById<ViewPager2>(R.id.view_pager)
        viewPager.adapter = adapter
        viewPager.setCurrentItem(selectedIndex, false)
    }

    override fun shouldHideBottomNavigationBar() = true
}
