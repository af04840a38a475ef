/*
 * Hosts a ViewPager2 of event detail pages built by PsoPaginatedDetailAdapter from detailUrlList,
 * starting on selectedIndex. The caller sets the four public fields before the view is created.
 * onSaveInstanceState writes them to the bundle and onCreate reads them back, so a recreated
 * fragment rebuilds the same pager.
 */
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

    override fun onCreate(savedInstanceState: Bundle?) {
        // Restored before super.onCreate, so the fields hold their saved values from there on. On
        // a first creation the bundle is null and the caller's values stay.
        savedInstanceState?.let {
            selectedIndex = it.getInt(STATE_SELECTED_INDEX)
            detailUrlList = it.getStringArrayList(STATE_DETAIL_URL_LIST)
            wasOpenedFromSearchScreen = it.getBoolean(STATE_OPENED_FROM_SEARCH)
            @Suppress("UNCHECKED_CAST", "DEPRECATION")
            trackingProperties = it.getSerializable(STATE_TRACKING_PROPERTIES) as Map<String, String>?
        }
        super.onCreate(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(STATE_SELECTED_INDEX, selectedIndex)
        // Bundle takes an ArrayList and a Serializable, so the list and the map are copied into
        // those types; a null field is stored as null.
        outState.putStringArrayList(STATE_DETAIL_URL_LIST, detailUrlList?.let { ArrayList(it) })
        outState.putBoolean(STATE_OPENED_FROM_SEARCH, wasOpenedFromSearchScreen)
        outState.putSerializable(STATE_TRACKING_PROPERTIES, trackingProperties?.let { HashMap(it) })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val adapter = PsoPaginatedDetailAdapter(wasOpenedFromSearchScreen, this, trackingProperties)
        adapter.detailUrlList = detailUrlList
        val viewPager = view.findViewById<ViewPager2>(R.id.view_pager)
        viewPager.adapter = adapter
        // False jumps straight to the page without a scroll animation.
        viewPager.setCurrentItem(selectedIndex, false)
    }

    override fun shouldHideBottomNavigationBar() = true

    companion object {
        private const val STATE_SELECTED_INDEX = "pso_selected_index"
        private const val STATE_DETAIL_URL_LIST = "pso_detail_url_list"
        private const val STATE_OPENED_FROM_SEARCH = "pso_opened_from_search"
        private const val STATE_TRACKING_PROPERTIES = "pso_tracking_properties"
    }
}
