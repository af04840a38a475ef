package com.e_i.presse.view.multimedia

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.e_i.presse.R
import com.e_i.presse.core.view.FragmentBaseListener
import com.e_i.presse.view.common.CustomToolbar
import com.e_i.presse.view.common.TabLayoutFragmentBase2
import com.e_i.presse.view.common.TabLayoutViewPagerAdapterBase
import com.e_i.presse.view.menu.viewitem.FormatType

/**
 * The multimedia screen: one tab per format whose keyword is configured (as in the menu), opened
 * on the format the user chose.
 */
class MultimediaTabFragment : TabLayoutFragmentBase2<FragmentBaseListener>(), CustomToolbar.Listener {

    private var startFormat: FormatType = FormatType.VIDEO

    private var toolbar: CustomToolbar? = null

    /**
     * The formats offered, in the order of FormatType; a format without keyword url has no tab.
     */
    private val formats: List<FormatType> by lazy {
        FormatType.values().filter { !createPage(it).getMenu().getKeyword().isNullOrBlank() }
    }

    fun setStartFormat(format: FormatType) {
        startFormat = format
    }

    private fun createPage(format: FormatType): MultimediaFragment = MultimediaFragment().also { it.formatType = format }

    override fun getFragmentLayout(): Int = R.layout.fragment_multimedia_tab

    override fun getViewPagerAdapter(): TabLayoutViewPagerAdapterBase = object : TabLayoutViewPagerAdapterBase(this) {
        override fun getItemTitle(position: Int): CharSequence? = createPage(formats[position]).getMenu().getTitle()

        override fun getItemCount(): Int = formats.size

        override fun createFragment(position: Int): Fragment = createPage(formats[position])
    }

    /**
     * Opens on the chosen format, or on the first tab when that format has none.
     */
    override fun handleViewPagerSetup() {
        viewPager?.setCurrentItem(formats.indexOf(startFormat).coerceAtLeast(0), false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        toolbar = view.findViewById(R.id.custom_toolbar)
        toolbar?.setListener(this)
        toolbar?.setLabelText(R.string.media_label_title)
        toolbar?.setToolbarRightButtonVisibility(View.INVISIBLE)
        return view
    }

    override fun onDestroyView() {
        toolbar?.setListener(null)
        toolbar = null
        super.onDestroyView()
    }

    override fun userHasClickedOnBackButton() {
        listener?.userHasClickedOnBackButton()
    }

    override fun userHasClickedOnRightButton() {
        // No right button on this screen.
    }

    override fun userHasClickedOnToolbar() {
        // Nothing to scroll at the level of the tabs.
    }
}
