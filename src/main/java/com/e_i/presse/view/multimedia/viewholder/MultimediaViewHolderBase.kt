package com.e_i.presse.view.multimedia.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.e_i.presse.BaseApplication
import com.e_i.presse.R
import com.e_i.presse.businessmodel.editorial.content.ContentLight
import com.e_i.presse.helpers.contenthistory.HistoryState
import com.e_i.presse.utils.ImageUtils
import com.e_i.presse.view.menu.viewitem.FormatType
import com.e_i.presse.view.utils.DateToStringUtils
import com.e_i.presse.view.utils.ImageLoadingUtils

/**
 * Cell of a multimedia list: the picture, title and date of a content, and its read-later button.
 * Subclasses show what marks the format.
 */
abstract class MultimediaViewHolderBase(itemView: View, private val listener: Listener) : RecyclerView.ViewHolder(itemView) {

    private val imageView: ImageView? = itemView.findViewById(R.id.iv_image)
    private val titleTextView: TextView? = itemView.findViewById(R.id.tv_title)
    private val dateTextView: TextView? = itemView.findViewById(R.id.tv_date)
    private val readLaterImageView: ImageView? = itemView.findViewById(R.id.read_later_button)

    open fun bind(formatType: FormatType, content: ContentLight, historyState: HistoryState) {
        val imageUrl = content.image?.url
        if (!imageUrl.isNullOrEmpty()) {
            imageView?.visibility = View.VISIBLE
            ImageLoadingUtils.loadImageFromUrl(imageView, ImageUtils.getUrlForWideDisplay(imageUrl), R.drawable.sh_placeholder, ImageView.ScaleType.CENTER_CROP)
        } else {
            imageView?.visibility = View.GONE
        }
        titleTextView?.text = content.title
        // A read content is shown dimmed.
        titleTextView?.setTextColor(ContextCompat.getColor(itemView.context, if (historyState == HistoryState.READ) R.color.text_secondary else R.color.text_primary))
        dateTextView?.text = DateToStringUtils.getDateWithMonthDayAndHour(content.publicationDate ?: content.date)

        readLaterImageView?.isSelected = BaseApplication.getApplication().readLaterHelper.contentAlreadyAddedInStorage(content)
        // The state flips before the callback, so the listener gets the new value; the position is
        // read at click time.
        readLaterImageView?.setOnClickListener {
            it.isSelected = !it.isSelected
            listener.userHasClickedOnReadLaterButton(adapterPosition, it.isSelected)
        }
    }

    interface Listener {
        fun userHasClickedOnReadLaterButton(position: Int, isSelected: Boolean)
    }
}
