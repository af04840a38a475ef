/*
 * Abstract base for the bloc view holders; subclasses implement bind and getLabels and call
 * buildBox once per bloc with their own views. buildBox fills one bloc: it shows the frame, loads
 * the background image through Picasso, picks colours from the theme, shares a line budget between
 * title and description, and styles the HTML description. It also wires up to two CTA buttons so
 * that clicks reach the Listener with the bloc's label and index. imageTargets keeps each
 * ImageView's current Picasso Target referenced, so a later bind can cancel the earlier load for
 * the same view.
 */
package com.e_i.presse.view.contentlist.viewholder.blocautoredac

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.e_i.presse.R
import com.e_i.presse.businessmodel.editorial.content.blocautoredac.BlocAutoRedacContent
import com.e_i.presse.repository.content.`object`.BlocAutoRedacItem
import com.e_i.presse.view.common.CustomTextView
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

abstract class BlocAutoRedacViewHolderBase(itemView: View, private val listener: Listener): RecyclerView.ViewHolder(itemView)
{
    interface Listener
    {
        /**
         * Called when user clicks a CTA button
         *
         * @param blocTitle Title of the bloc where the CTA is located
         * @param ctaLabel Label of cta
         * @param url The URL of the cta
         * @param blockIndex 1-based bloc (not CTA!) index
         *
         */
        fun handleCtaClick(blocTitle: String?, ctaLabel: String?, url: String?, blockIndex: Int)
    }

    /**
     * One Target per ImageView. An image bind replaces the entry, and a bind without an image
     * leaves the entry in place.
     */
    private val imageTargets = mutableMapOf<ImageView, Target>()

    abstract
    fun bind(item: BlocAutoRedacItem)
    /**
     * @return Labels of the blocs of this element, one per bloc.
     * If a bloc doesn't have a label it will return null in that place in the array
     */
    abstract
    fun getLabels(): Array<String?>

    /**
     * blockIndex is only forwarded to the listener; it is 1-based, as the Listener documentation
     * states.
     */
    fun buildBox(content: BlocAutoRedacContent, frameView: View?, titleTextView: TextView, descrTextView: TextView, cta1Button: CustomTextView, cta2Button: CustomTextView?, backgroundImageView: ImageView?, blockIndex: Int)
    {
        frameView?.visibility = View.VISIBLE

        if (content.image != null && !content.image?.url.isNullOrEmpty())
        {
            backgroundImageView?.visibility = View.VISIBLE
            // Cancels the previous request for this ImageView so that a slow bitmap from an
            // earlier item cannot land after the new one.
            backgroundImageView?.let { imageTargets.remove(it)?.let { old -> Picasso.get().cancelRequest(old) } }
            val target = object : Target
                {
                    override
                    fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {}

                    override
                    fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom?)
                    {
                        backgroundImageView?.let {
                            // For example, a 1080 px wide view with an 800 px bitmap switches to
                            // FIT_CENTER. A bitmap at least as wide as the view leaves the scale
                            // type unchanged, including a FIT_CENTER set by an earlier bind.
                            if (it.width > bitmap.width) it.scaleType = ImageView.ScaleType.FIT_CENTER
                            it.setImageBitmap(bitmap)
                        }
                    }
                    override
                    fun onPrepareLoad(placeHolderDrawable: Drawable?) {}
                }
            backgroundImageView?.let { imageTargets[it] = target }
            Picasso.get().load(content.image?.url).into(target)
        }
        else
        {
            frameView?.visibility = View.VISIBLE
            backgroundImageView?.visibility = View.GONE
        }

        // Only theme "C" uses the drawable background with black text. Any other value, null
        // included, gives a black background with white text.
        if (content.theme == "C")
        {
            frameView?.background = ContextCompat.getDrawable(itemView.context, R.drawable.bloc_auto_redac_background)
            titleTextView.setTextColor(ContextCompat.getColor(itemView.context, R.color.invariant_black))
            descrTextView.setTextColor(ContextCompat.getColor(itemView.context, R.color.invariant_black))
        } else {
            frameView?.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.invariant_black))
            titleTextView.setTextColor(ContextCompat.getColor(itemView.context, R.color.invariant_white))
            descrTextView.setTextColor(ContextCompat.getColor(itemView.context, R.color.invariant_white))
        }
        // Title and description share a budget. The title alone gets 3 lines, the description
        // alone gets 4, and together each gets 2.
        if (!content.title.isNullOrEmpty())
        {
            if (content.description.isNullOrEmpty())
            {
                titleTextView.maxLines = 3
            }
            else
            {
                titleTextView.maxLines = 2
            }
            titleTextView.visibility = View.VISIBLE
            titleTextView.text = content.title
        }
        else
        {
            titleTextView.visibility = View.GONE
        }
        if (!content.description.isNullOrEmpty())
        {
            if (content.title.isNullOrEmpty())
            {
                descrTextView.maxLines = 4
            }
            else
            {
                descrTextView.maxLines = 2
            }
            descrTextView.visibility = View.VISIBLE
            val text =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    // FROM_HTML_MODE_COMPACT exists only from API 24, so older devices use the
                    // single-argument form.
                    Html.fromHtml(content.description, Html.FROM_HTML_MODE_COMPACT)
                else
                    Html.fromHtml(content.description)
            val spannable = SpannableString(text)
            // The span covers the whole text, so one size applies across it. The true flag makes
            // AbsoluteSizeSpan read the size in dp rather than pixels.
            spannable.setSpan(
                AbsoluteSizeSpan(getDescriptionTextSize(), true),
                0,
                text.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            descrTextView.text = spannable
        }
        else
        {
            // INVISIBLE rather than GONE keeps the description's space in the layout.
            descrTextView.visibility = View.INVISIBLE
        }
        // Only the first two ctas are shown
        val size = content.ctas?.size ?: 0
        if (size > 0)
        {
            cta1Button.visibility = View.VISIBLE
            val cta = content.ctas?.get(0)
            if (cta != null)
            {
                cta1Button.text = cta.label
                // The lambda captures this bind's content and cta, so a re-bind must set a new
                // listener to change what a click reports.
                cta1Button.setOnClickListener {
                    listener.handleCtaClick(
                        content.label,
                        cta.label,
                        cta.url,
                        blockIndex
                    )
                }
            }
        }
        else
        {
            cta1Button.visibility = View.GONE
        }
        if (size > 1)
        {
            // cta2Button is nullable, so a layout without a second button skips the second CTA.
            if (cta2Button != null)
            {
                val cta = content.ctas?.get(1)
                cta2Button.visibility = View.VISIBLE
                if (cta != null)
                {
                    cta2Button.text = cta.label
                    cta2Button.setOnClickListener {
                        listener.handleCtaClick(
                            content.label,
                            cta.label,
                            cta.url,
                            blockIndex
                        )
                    }
                }
            }
        }
        else
        {
            cta2Button?.visibility = View.GONE
        }
    }

    /**
     * Turns the pixel dimension into a number for the dp-based span by dividing by scaledDensity.
     * For example, 42 px at a scaledDensity of 3 gives 14. Subclasses may override it.
     */
    open fun getDescriptionTextSize(): Int =
        (itemView.context.resources.getDimension(R.dimen.generic_module_content)/itemView.context.resources.displayMetrics.scaledDensity).toInt()
}
