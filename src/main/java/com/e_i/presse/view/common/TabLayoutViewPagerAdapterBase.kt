package com.e_i.presse.view.common

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * Pages of a TabLayoutFragmentBase2, each with the title of its tab. The pages live in the
 * child fragment manager of the tab screen, tagged "f" + their item id (the position unless
 * getItemId is overridden), where the screen finds them again to scroll them to the top.
 */
abstract class TabLayoutViewPagerAdapterBase(fragment: Fragment) : FragmentStateAdapter(fragment) {

    abstract fun getItemTitle(position: Int): CharSequence?
}
