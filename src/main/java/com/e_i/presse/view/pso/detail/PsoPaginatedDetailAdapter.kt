/*
 * Supplies a ViewPager2 with one PsoDetailFragment per detail URL, passing each page its URL, the
 * search-origin flag and the tracking properties. Assigning a new URL list refreshes every page.
 */
package com.e_i.presse.view.pso.detail

import android.annotation.SuppressLint

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

class PsoPaginatedDetailAdapter(
    private val wasOpenedFromSearchScreen: Boolean,
    fragment: Fragment,
    private var trackingProperties: Map<String, String>?
) : FragmentStateAdapter(fragment) {

    var detailUrlList: List<String>? = null
        @SuppressLint("NotifyDataSetChanged")
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun createFragment(position: Int): Fragment {
        val fragment = PsoDetailFragment()
        // The list is non-null here because getItemCount returns 0 while it is null, so no page is
        // requested.
        fragment.detailUrl = detailUrlList!![position]
        fragment.wasOpenedFromSearchScreen = wasOpenedFromSearchScreen
        fragment.trackingProperties = trackingProperties
        return fragment
    }

    override fun getItemCount(): Int {
        return if(detailUrlList == null) 0 else detailUrlList!!.size
    }
}
