/*
 * Binds one content item into a list row: image, content-type badge, headline, title with an
 * optional restricted-access icon, preview text, and a read-later toggle. bind calls the setters
 * in a fixed order, and setContentTypeIcon reads the image visibility that setImage has just set,
 * so setImage must run first. A read history state dims the image and switches text colors through
 * the open color hooks. Subclasses can override those hooks and the alignment and visibility hooks
 * to restyle the row without rewriting the binding.
 */
package com.e_i.presse.view.contentlist.viewholder

import android.graphics.PorterDuff
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ImageSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat

import com.e_i.presse.BaseApplication
import com.e_i.presse.R
import com.e_i.presse.businessmodel.editorial.content.ContentLight
import com.e_i.presse.businessmodel.editorial.content.ContentType
import com.e_i.presse.core.utils.ViewUtils
import com.e_i.presse.extensions._toPixelFromDp
import com.e_i.presse.extensions._loadImageBeforeText
import com.e_i.presse.helpers.contenthistory.HistoryState
import com.e_i.presse.helpers.editorialevent.SkinHelper
import com.e_i.presse.utils.ImageUtils
import com.e_i.presse.utils.ContentUtils
import com.e_i.presse.view.utils.ImageLoadingUtils

import java.util.Locale

public open class ContentCellRegularViewHolder(itemView: View, private val listener: Listener) : RecyclerView.ViewHolder(itemView) {

    /**
     * Each view is looked up once, at construction, and is null when the inflated layout lacks
     * that id. Every use below goes through ?., so a missing view is simply skipped.
     */
    private val separator: View? = itemView.findViewById(R.id.separator)
    protected val imageView: ImageView? = itemView.findViewById(R.id.iv_image)
    private val titleTextView: TextView? = itemView.findViewById(R.id.tv_title)
    protected val headlineTextView: TextView? = itemView.findViewById(R.id.tv_headline)
    private val previewTextView: TextView? = itemView.findViewById(R.id.tv_preview)
    protected val readLaterImageView: ImageView? = itemView.findViewById(R.id.read_later_button)
    private val contentTypeImageView: ImageView? = itemView.findViewById(R.id.iv_content_type_image)

    companion object {
        // Inflates the regular cell layout into parent through ViewUtils and wraps it with the
        // given listener.
        fun newInstance(parent: ViewGroup, listener: Listener): ContentCellRegularViewHolder {
            val view = ViewUtils.inflateView(parent, R.layout.content_cell_regular_layout)
            return ContentCellRegularViewHolder(view, listener)
        }
    }

    /**
     * Holders are recycled, so every visible property is reset on each call rather than only
     * changed ones.
     */
    open fun bind(contentLight: ContentLight, historyState: HistoryState) {
        setImage(contentLight.image?.url, contentLight.image?.caption, historyState)
        // Only gallery and video items get a tinted badge; other types keep the drawable's own
        // colors.
        setContentTypeIcon(ContentUtils.getMultimediaContentNewIcon(contentLight), (contentLight.type in arrayOf(ContentType.GALLERY, ContentType.VIDEO)))
        setHeadline(contentLight.headline, contentLight.isOngoingLive, historyState, contentLight.eventKey)
        setTitle(contentLight.title, historyState, contentLight.isRestrictedContent)
        setPreview(contentLight.text, historyState)

        // The selected state mirrors whether the item is already in read-later storage, and the
        // tint is derived from that state.
        readLaterImageView?.isSelected = BaseApplication.getApplication().readLaterHelper.contentAlreadyAddedInStorage(contentLight)
        tintReadLaterIcon()

        // The click listener is replaced on each bind. adapterPosition is read at tap time, so it
        // reflects the holder's current position, not the one it had at bind.
        readLaterImageView?.setOnClickListener {
            it.isSelected = !it.isSelected
            listener.userHasClickedOnReadLaterButton(adapterPosition, it.isSelected)
            tintReadLaterIcon()
        }
        // Forced visible here so a separator hidden by an earlier bindWithNoSeparator on this
        // recycled holder does not persist.
        separator?.visibility = View.VISIBLE
    }

    /**
     * The full bind must run first, because bind makes the separator visible and this method then
     * hides it.
     */
    fun bindWithNoSeparator(contentLight: ContentLight, historyState: HistoryState) {
        bind(contentLight, historyState)
        separator?.visibility = View.GONE
    }

    open fun setTitle(title: String, historyState: HistoryState, addRestrictedIcon: Boolean) {
        if (!addRestrictedIcon) {
            titleTextView?.text = title
        } else {
            // Two spaces are appended and the icon replaces the second one, leaving the first as a
            // gap. For title "Abc" (length 3), the text is "Abc  " and the span covers [4, 5), the
            // final space.
            val spannableString = SpannableString("$title  ")
            val icon = ContextCompat.getDrawable(itemView.context, R.drawable.ic_subscribe)
            icon?.let {
                // The icon is sized to an 18dp square, because ImageSpan draws a drawable at its
                // bounds.
                val iconSize = 18._toPixelFromDp(itemView.context)
                it.setBounds(0, 0, iconSize, iconSize)

                spannableString.setSpan(ImageSpan(it, getRestrictedIconAlignment()), title.length + 1, title.length + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                titleTextView?.text = spannableString
            }
        }

        // Applied in both branches, so read items are dimmed whether or not they carry the icon.
        titleTextView?.setTextColor(ContextCompat.getColor(itemView.context, getTextColor(historyState)))
    }

    open fun setImage(imageUrl: String?, imageCaption: String?, historyState: HistoryState) {
        if (!imageUrl.isNullOrEmpty()) {
            imageView?.visibility = View.VISIBLE

            // Loads the small-display variant of the URL, center-cropped, with a placeholder shown
            // until the load completes.
            ImageLoadingUtils.loadImageFromUrl(imageView, ImageUtils.getUrlForSmallDisplay(imageUrl), R.drawable.sh_placeholder, ImageView.ScaleType.CENTER_CROP)
            if (historyState == HistoryState.READ) {
                imageView?.alpha = 0.6f
            } else {
                imageView?.alpha = 1.0f
            }
        } else {
            // By default the image collapses with GONE. Subclasses can choose another visibility
            // through noImageVisibility.
            imageView?.visibility = noImageVisibility()
        }

        if (imageCaption != null) {
            imageView?.contentDescription = imageCaption
        }
    }

    open fun setHeadline(headline: String?, isOngoingLive: Boolean, historyState: HistoryState, eventKey: String?) {
        // Sets the read-dependent color first. The live branch below overrides it, while the skin
        // and plain-headline branches keep it.
        headlineTextView?.setTextColor(ContextCompat.getColor(itemView.context, getHeadlineTextColor(historyState)))

        val skin = SkinHelper.getSkin(eventKey, itemView.context)
        //live processing is more important than skin
        if (isOngoingLive) {
            headlineTextView?._loadImageBeforeText(null, 0, 0, null)
            val ongoingLiveIcon = AnimatedVectorDrawableCompat.create(itemView.context, R.drawable.ic_ongoing_live)
            headlineTextView?.setCompoundDrawablesWithIntrinsicBounds(ongoingLiveIcon, null, null, null)
            headlineTextView?.compoundDrawablePadding = 8._toPixelFromDp(itemView.context)
            headlineTextView?.gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
            // The animation is started only after the drawable is attached to the view.
            ongoingLiveIcon?.start()
            headlineTextView?.setTextColor(ContextCompat.getColor(itemView.context, R.color.text))
            // Locale.ROOT makes the uppercase conversion independent of the device language.
            headlineTextView?.text = itemView.context.getString(R.string.content_label_live_processing).uppercase(Locale.ROOT)
            headlineTextView?.visibility = View.VISIBLE
        } else if (skin != null) {
            headlineTextView?.text = skin.label
            headlineTextView?._loadImageBeforeText(skin.picto, 16, 4, skin.mainColor)
            headlineTextView?.gravity = Gravity.LEFT
            headlineTextView?.visibility = View.VISIBLE
        } else if (!headline.isNullOrEmpty()) {
            // Both reset calls clear whatever the live or skin branches left on this recycled view
            // before the plain headline is shown.
            headlineTextView?._loadImageBeforeText(null, 0, 0, null)
            headlineTextView?.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            headlineTextView?.compoundDrawablePadding = 0
            headlineTextView?.gravity = Gravity.LEFT
            headlineTextView?.text = headline
            headlineTextView?.visibility = View.VISIBLE
        } else {
            headlineTextView?.visibility = View.INVISIBLE
        }
    }

    internal fun getImageView(): ImageView? {
        return imageView
    }

    internal fun getReadLaterImageView(): ImageView? {
        return readLaterImageView
    }

    internal fun getHeadlineTextView(): TextView? {
        return headlineTextView
    }

    /**
     * Empty or null text clears the view and leaves it INVISIBLE, so the row height does not
     * depend on whether a preview exists.
     */
    open fun setPreview(text: String?, historyState: HistoryState) {
        if (!text.isNullOrEmpty()) {
            previewTextView?.text = text
            previewTextView?.visibility = View.VISIBLE
            previewTextView?.setTextColor(ContextCompat.getColor(itemView.context, getTextColor(historyState)))
        } else {
            previewTextView?.text = null
            previewTextView?.visibility = View.INVISIBLE
        }
    }

    internal fun isTablet(): Boolean {
        // Reads a boolean resource, so the answer follows the resource qualifiers of the current
        // configuration.
        return itemView.context.resources.getBoolean(R.bool.is_tablet)
    }

    /**
     * Selected icons use the main color at full opacity; unselected ones use the medium text color
     * at 0.54 alpha. SRC_ATOP recolors only the icon's drawn pixels.
     */
    open fun tintReadLaterIcon() {
        readLaterImageView?.let {
            if (it.isSelected) {
                it.setColorFilter(ContextCompat.getColor(itemView.context, R.color.main), PorterDuff.Mode.SRC_ATOP)
                it.alpha = 1f
            } else {
                it.setColorFilter(ContextCompat.getColor(itemView.context, R.color.text_medium), PorterDuff.Mode.SRC_ATOP)
                it.alpha = 0.54f
            }
        }
    }

    private fun setContentTypeIcon(iconResId: Int, mustBeTinted: Boolean) {
        // The badge is hidden when no icon exists (resource id 0) or when the image is not
        // visible, since the badge has no image to sit on.
        if (iconResId == 0 || imageView?.visibility != View.VISIBLE) {
            contentTypeImageView?.visibility = View.GONE
        } else {
            contentTypeImageView?.setImageDrawable(ContextCompat.getDrawable(itemView.context, iconResId))
            contentTypeImageView?.visibility = View.VISIBLE

            if (mustBeTinted) {
                contentTypeImageView?.setColorFilter(ContextCompat.getColor(itemView.context, getContentTypeIconTintColor()), PorterDuff.Mode.SRC_ATOP)
            } else {
                // The filter is cleared explicitly because a recycled holder may still carry the
                // tint from a gallery or video item.
                contentTypeImageView?.clearColorFilter()
            }
        }
    }

    /**
     * Overridable hook; by default the restricted icon is aligned to the bottom of the title text
     * line.
     */
    open fun getRestrictedIconAlignment(): Int {
        return ImageSpan.ALIGN_BOTTOM
    }

    @ColorRes
    open fun getTextColor(historyState: HistoryState): Int {
        return if (historyState == HistoryState.READ) R.color.text_medium else R.color.text
    }

    @ColorRes
    open fun getHeadlineTextColor(historyState: HistoryState): Int {
        return if (historyState == HistoryState.READ) R.color.text_medium else R.color.main
    }

    @ColorRes
    open fun getContentTypeIconTintColor(): Int {
        return R.color.invariant_white
    }

    open fun noImageVisibility(): Int {
        return View.GONE
    }

    /**
     * Receives the row position and the new selected state after each read-later tap. The view has
     * already been toggled and re-tinted when it is called.
     */
    interface Listener {
        fun userHasClickedOnReadLaterButton(position: Int, savedValue: Boolean)
    }
}
