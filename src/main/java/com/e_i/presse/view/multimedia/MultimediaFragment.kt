/*
 * Fragment that lists multimedia contents of one format, chosen by the mutable formatType, which
 * defaults to VIDEO. buildAdapter returns a MultimediaAdapter that carries this format and reports
 * clicks back to the fragment. getMenu builds the navigation from a localized title and the
 * keyword URL that ApplicationData gives for the format. Both methods read formatType at the
 * moment they are called, so a later change does not reach an adapter or menu that was already
 * built.
 */
package com.e_i.presse.view.multimedia

import com.e_i.presse.ApplicationData
import com.e_i.presse.BaseApplication
import com.e_i.presse.R
import com.e_i.presse.businessmodel.navigation.ContentListNavigation
import com.e_i.presse.repository.content.`object`.ItemBase
import com.e_i.presse.view.PagedListWithLoaderAdapterBase
import com.e_i.presse.view.menu.viewitem.FormatType

open class MultimediaFragment: MultimediaFragmentBase(), MultimediaAdapter.Listener {


    var formatType = FormatType.VIDEO

    override fun buildAdapter(): PagedListWithLoaderAdapterBase<ItemBase> {
        return  MultimediaAdapter(formatType, this)
    }

    override fun getMenu(): ContentListNavigation {
        // Four formats have their own URL and VIDEO falls into else, so a new FormatType value
        // would get the video URL here. The when in getFormatTitle has no else, so that method
        // would not compile until the new value is handled.
        return when(formatType) {
            FormatType.PODCAST -> ContentListNavigation(
                getFormatTitle(formatType),
                ApplicationData.getFormatPodcastKeywordRelativeUrl()
            )

            FormatType.DESINFOX -> ContentListNavigation(
                getFormatTitle(formatType),
                ApplicationData.getFormatDesinfoxKeywordRelativeUrl()
            )

            FormatType.LONG_FORMAT -> ContentListNavigation(
                getFormatTitle(formatType),
                ApplicationData.getFormatLongFormatKeywordRelativeUrl()
            )

            FormatType.GALLERY -> ContentListNavigation(
                getFormatTitle(formatType),
                ApplicationData.getFormatImageKeywordRelativeUrl()
            )

            else -> ContentListNavigation( //default video
                getFormatTitle(formatType),
                ApplicationData.getFormatVideoKeywordRelativeUrl()
            )
        }

    }

    override fun shouldFragmentChangeStatusBarState(): Boolean {
        return false
    }

    private fun getFormatTitle(formatType: FormatType): String {

        val id = when (formatType) {
            FormatType.PODCAST -> {
                R.string.media_label_podcast
            }

            FormatType.DESINFOX -> {
                R.string.media_label_desinfox
            }

            FormatType.LONG_FORMAT -> {
                R.string.media_label_longformat
            }

            FormatType.GALLERY -> {
                R.string.media_label_gallery
            }

            FormatType.VIDEO -> {
                R.string.media_label_video
            }
        }

        // The string is resolved through the application, not the fragment, so the lookup does not
        // need the fragment to be attached.
        return BaseApplication.getApplication().getString(id)
    }

}
