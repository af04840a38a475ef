/*
 * Shows a two-page pager, funerals at position 0 and obituaries at position 1, and hands the
 * edition's relative URL base down to each page. The base is either set by the creator before the
 * fragment is created or read back from the saved state in onCreate. onAttachFragment then copies
 * it into each child page as the page attaches, together with this fragment as the page's
 * listener. When a page reports a click on its link to the other page, the click is tagged and the
 * pager moves to the other position.
 */
package com.e_i.presse.view.libramemoria

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import com.e_i.presse.R
import com.e_i.presse.core.view.FragmentBaseListener
import com.e_i.presse.helpers.analytics.AnalyticsHelper
import com.e_i.presse.view.TabLayoutFragmentBase
import com.e_i.presse.view.ViewPagerAdapter

/**
 * Libra Memoria screen: a funerals tab and an obituaries tab, both web pages of the edition given.
 * Each page's template link to the other one switches tab.
 */
class LibraMemoriaTabFragment : TabLayoutFragmentBase<FragmentBaseListener>(), FuneralsFragment.Listener, ObituariesFragment.Listener {

    /**
     * Set by the creator before onCreate. It is saved in onSaveInstanceState and read back in
     * onCreate only when it is still null.
     */
    var editionRelativeUrlBase: String? = null

    private var viewPager: ViewPager? = null

    override fun getViewPagerAdapter(): ViewPagerAdapter = LibraPagerAdapter(childFragmentManager)

    override fun onCreate(savedInstanceState: Bundle?) {
        // A value set by the creator wins over the saved one. It is assigned before super.onCreate
        // because that call restores the child pages, and onAttachFragment reads this field as
        // each page attaches.
        editionRelativeUrlBase = editionRelativeUrlBase ?: savedInstanceState?.getString(STATE_EDITION_RELATIVE_URL_BASE)
        super.onCreate(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(STATE_EDITION_RELATIVE_URL_BASE, editionRelativeUrlBase)
    }

    @Suppress("DEPRECATION")
    override fun onAttachFragment(childFragment: Fragment) {
        super.onAttachFragment(childFragment)
        // Any other child fragment gets neither the base nor a listener.
        when (childFragment) {
            is FuneralsFragment -> {
                childFragment.editionRelativeUrlBase = editionRelativeUrlBase
                childFragment.funeralsListener = this
            }
            is ObituariesFragment -> {
                childFragment.editionRelativeUrlBase = editionRelativeUrlBase
                childFragment.obituariesListener = this
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The pager is kept so that link clicks can switch pages. viewPagerId comes from the base
        // class.
        viewPager = view.findViewById(viewPagerId)
    }

    override fun onDestroyView() {
        // Dropped here so that the fragment, which outlives its view, holds no view after this
        // point.
        viewPager = null
        super.onDestroyView()
    }

    override fun userHasClickedOnGoToObituaries() {
        AnalyticsHelper.External.tagOpenLibraObituariesFromFunerals()
        // With no view, the click is still tagged but no page changes.
        viewPager?.currentItem = OBITUARIES_POSITION
    }

    override fun userHasClickedOnGoToFunerals() {
        AnalyticsHelper.External.tagOpenLibraFuneralsFromObituaries()
        viewPager?.currentItem = FUNERALS_POSITION
    }

    private inner class LibraPagerAdapter(fragmentManager: FragmentManager) : ViewPagerAdapter(fragmentManager) {
        /**
         * Any position other than FUNERALS_POSITION falls back to obituaries in getItem and
         * getPageTitle.
         */
        override fun getCount(): Int = 2

        // onAttachFragment gives each page its edition and listener, whether made here or restored
        override fun getItem(position: Int): Fragment {
            return if (position == FUNERALS_POSITION) FuneralsFragment() else ObituariesFragment()
        }

        override fun getPageTitle(position: Int): CharSequence =
                getString(if (position == FUNERALS_POSITION) R.string.libra_tab_funerals else R.string.libra_tab_obituaries)
    }

    companion object {
        private const val FUNERALS_POSITION = 0
        private const val OBITUARIES_POSITION = 1
        private const val STATE_EDITION_RELATIVE_URL_BASE = "libra_edition_relative_url_base"
    }
}
