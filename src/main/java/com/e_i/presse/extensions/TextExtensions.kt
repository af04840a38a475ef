package com.e_i.presse.extensions

import android.graphics.Bitmap
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ClickableSpan
import android.text.style.ImageSpan
import android.text.style.UnderlineSpan
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

/**
 * Shows the picture at url before the text (at the start side), sizeDp square, paddingDp away
 * from the text, tinted with color when one is given. No url removes the picture.
 */
fun TextView._loadImageBeforeText(url: String?, sizeDp: Int, paddingDp: Int, color: Int?) {
    if (url.isNullOrEmpty()) {
        (tag as? Target)?.let {
            Picasso.get().cancelRequest(it)
            tag = null
        }
        _removeImageBeforeText()
        return
    }
    val size = sizeDp._toPixelFromDp(context)
    val target = object : Target {
        override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom?) {
            val drawable: Drawable = BitmapDrawable(resources, bitmap).mutate()
            if (color != null) DrawableCompat.setTint(drawable, color)
            drawable.setBounds(0, 0, size, size)
            val drawables = compoundDrawablesRelative
            setCompoundDrawablesRelative(drawable, drawables[1], drawables[2], drawables[3])
            compoundDrawablePadding = paddingDp._toPixelFromDp(context)
        }

        override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
            _removeImageBeforeText()
        }

        override fun onPrepareLoad(placeHolderDrawable: Drawable?) {}
    }
    // Picasso only keeps a weak reference to its targets: the view holds this one until the next load.
    tag = target
    Picasso.get().load(url).resize(size, size).into(target)
}

/**
 * Shows text with the drawable set inline before its first word (it flows with the text, unlike a
 * compound drawable). With scaledToText, the drawable is as high as a line of the text; otherwise
 * it keeps its own size.
 */
fun TextView._setImageBeforeText(@DrawableRes drawableRes: Int, text: String?, scaledToText: Boolean) {
    val drawable = ContextCompat.getDrawable(context, drawableRes)
    if (drawable == null) {
        this.text = text
        return
    }
    if (scaledToText) {
        drawable.setBounds(0, 0, lineHeight, lineHeight)
    } else {
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
    }
    val spannable = SpannableStringBuilder("  ").append(text ?: "")
    spannable.setSpan(ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    this.text = spannable
}

/**
 * Removes the picture shown before the text, keeping the other compound drawables.
 */
fun TextView._removeImageBeforeText() {
    val drawables = compoundDrawablesRelative
    setCompoundDrawablesRelative(null, drawables[1], drawables[2], drawables[3])
}

/**
 * Shows text underlined.
 */
fun TextView._setUnderlinedText(text: String?) {
    val spannable = SpannableString(text ?: "")
    spannable.setSpan(UnderlineSpan(), 0, spannable.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    this.text = spannable
}

/**
 * Underlines the whole current text of the view.
 */
fun TextView._underlineText() {
    paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
}

/**
 * Shows "text underlinedText", only the second part underlined (e.g. "Déjà abonné ? Se connecter").
 */
fun TextView._setUnderlinedTextAfterText(text: String, underlinedText: String) {
    val builder = SpannableStringBuilder("$text ")
    val start = builder.length
    builder.append(underlinedText)
    builder.setSpan(UnderlineSpan(), start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    this.text = builder
}

/**
 * Shows "textBefore clickableText textAfter" with the middle part underlined and clickable (the
 * view needs a LinkMovementMethod for the click).
 */
fun TextView._setUnderlinedClickableTextInText(textBefore: String, clickableText: String, textAfter: String, clickableSpan: ClickableSpan) {
    val builder = SpannableStringBuilder("$textBefore ")
    val start = builder.length
    builder.append(clickableText)
    builder.setSpan(UnderlineSpan(), start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    builder.setSpan(clickableSpan, start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    builder.append(" ").append(textAfter)
    this.text = builder
}
