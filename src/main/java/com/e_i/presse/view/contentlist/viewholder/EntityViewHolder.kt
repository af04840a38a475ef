/*
 * Binds one entity item to a list row: image, headline, title, update date, description, birth and
 * death lines, a related-articles label and extra link rows. Each optional part is shown only when
 * its data is present and is set to GONE otherwise, so a recycled row never keeps content from an
 * earlier item. Every clickable URL, from the headline, from links in the description or from an
 * extra link row, goes to the one Listener given at construction. newInstance builds a holder on
 * the entity layout.
 */
package com.e_i.presse.view.contentlist.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView
import com.e_i.presse.R
import com.e_i.presse.businessmodel.editorial.content.Gender
import com.e_i.presse.core.utils.ViewUtils
import com.e_i.presse.repository.content.`object`.EntityItem
import com.e_i.presse.view.common.CustomTextView
import com.e_i.presse.view.utils.DateToStringUtils
import com.e_i.presse.view.utils.ImageLoadingUtils
import com.e_i.presse.view.utils.handleUrlClicks
import com.ei.extensions.getAppString
import java.util.Date

class EntityViewHolder(itemView: View, private val listener: Listener) : RecyclerView.ViewHolder(itemView) {

    private val imageView: ImageView = itemView.findViewById(R.id.entity_image)

    private val headlineTextView: CustomTextView = itemView.findViewById(R.id.entity_headline)

    private val titleTextView: CustomTextView = itemView.findViewById(R.id.entity_title)

    private val dateBirthTextView: CustomTextView = itemView.findViewById(R.id.entity_date_birth)

    private val dateDeathTextView: CustomTextView = itemView.findViewById(R.id.entity_date_death)

    private val updateTextView: CustomTextView = itemView.findViewById(R.id.entity_date_update)

    private val descriptionTextView: CustomTextView = itemView.findViewById(R.id.entity_description)

    private val relatedLabelTextView: CustomTextView = itemView.findViewById(R.id.entity_related_label)

    private val entityLinksLinearLayout: LinearLayout = itemView.findViewById(R.id.entity_links)

    private val updateGroup: Group = itemView.findViewById(R.id.entity_date_update_group)
    fun bind(item: EntityItem) {
        val image = item.content.image
        if (!image.isNullOrEmpty()) {
            ImageLoadingUtils.loadImageFromUrl(imageView, image, R.drawable.sh_placeholder, ImageView.ScaleType.CENTER_CROP)
            imageView.visibility = View.VISIBLE
            // Padding is reset here because a recycled row may still carry the top padding set for
            // a row without an image.
            titleTextView.setPadding(0, 0, 0, 0)
        } else {
            imageView.visibility = View.GONE
            // Without an image, push the title down to keep the layout height
            titleTextView.setPadding(0, titleTextView.resources.getDimension(R.dimen.huge_margin_200).toInt(), 0, 0)
        }
        val headline = item.content.headline
        if (!headline.isNullOrEmpty()) {
            headlineTextView.text = HtmlCompat.fromHtml(headline, HtmlCompat.FROM_HTML_MODE_COMPACT)
            // The URL is checked at click time, not at bind time, so with an empty headlineUrl the
            // headline is shown but a click does nothing.
            headlineTextView.setOnClickListener { if (!item.content.headlineUrl.isNullOrEmpty()) listener.userHasClickedOnLink(item.content.headlineUrl) }
            headlineTextView.visibility = View.VISIBLE
        } else {
            headlineTextView.visibility = View.GONE
        }
        titleTextView.text = item.content.name
        val lastUpdate = item.content.lastUpdate
        if (lastUpdate != null) {
            updateTextView.text = "Mis à jour le " + DateToStringUtils.getDateWithDayMonthDayAndHour(lastUpdate)
            // The whole group is toggled, not just the text view, so everything in the update
            // group hides together.
            updateGroup.visibility = View.VISIBLE
        } else {
            updateGroup.visibility = View.GONE
        }
        val description = item.content.description
        if (!description.isNullOrEmpty()) {
            descriptionTextView.text = HtmlCompat.fromHtml(description, HtmlCompat.FROM_HTML_MODE_COMPACT)
            descriptionTextView.handleUrlClicks { url ->
                listener.userHasClickedOnLink(url)
            }
            descriptionTextView.visibility = View.VISIBLE
        } else {
            descriptionTextView.visibility = View.GONE
        }
        // Only Gender.FEMALE picks the feminine form; any other value, null included, gives the
        // masculine one.
        dateline(if (item.content.gender == Gender.FEMALE) "Née" else "Né", item.content.birthday, item.content.placeOfBirth, dateBirthTextView)
        dateline(if (item.content.gender == Gender.FEMALE) "Décédée" else "Décédé", item.content.death, item.content.placeOfDeath, dateDeathTextView)
        if (item.content.hasContents) {
            relatedLabelTextView.visibility = View.VISIBLE
            relatedLabelTextView.text = item.content.name + ": " + getAppString(R.string.entity_related_articles)
        } else {
            relatedLabelTextView.visibility = View.GONE
        }
        // Link rows are cleared first because the holder is reused; without this, each bind would
        // append to the links of the previous item.
        entityLinksLinearLayout.removeAllViews()
        if (!item.content.additionalLinks.isNullOrEmpty()) for (link in item.content.additionalLinks!!) {
            // A link with no label or no URL is skipped, so only rows that have both text and a
            // target are added.
            if (!link?.label.isNullOrEmpty() && !link?.url.isNullOrEmpty()) {
                val inflater = LayoutInflater.from(itemView.context)
                // itemView is passed only as the parent for layout parameters; attachToRoot is
                // false because the row is added to the links layout just below.
                val inflatedLayout = inflater.inflate(R.layout.content_list_entity_link_item, itemView as ViewGroup, false)
                val linkLabel = inflatedLayout.findViewById<CustomTextView>(R.id.link_label)
                linkLabel.text = link?.label
                linkLabel.setOnClickListener { listener.userHasClickedOnLink(link?.url) }
                entityLinksLinearLayout.addView(inflatedLayout)
            }
        }
    }

    /**
     * Builds a line from the prefix, "le", the month-formatted date, "à" and the place, and shows
     * it only when both date and location are present; for example, a birthday with an empty
     * placeOfBirth hides the birth line.
     */
    private fun dateline(prefix: String, date: Date?, location: String?, view: TextView) {
        if (!location.isNullOrEmpty() && date != null) {
            view.visibility = View.VISIBLE
            view.text = prefix + " le " + DateToStringUtils.getDateWithMonth(date) + " à " + location
        } else {
            view.visibility = View.GONE
        }
    }


    /**
     * Receives the URLs clicked anywhere in the row; the parameter is nullable because link rows
     * pass link?.url directly.
     */
    interface Listener {
        fun userHasClickedOnLink(url: String?)
    }

    companion object {
        fun newInstance(parent: ViewGroup, listener: Listener): EntityViewHolder {
            return EntityViewHolder(ViewUtils.inflateView(parent, R.layout.content_list_entity), listener)
        }
    }

}
