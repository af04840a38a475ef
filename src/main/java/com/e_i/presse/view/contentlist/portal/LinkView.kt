/*
 * Button that shows a link's label with an optional small icon loaded from the link's picto URL
 * and tinted with the current skin's main color. Setting link updates the text and either starts
 * an asynchronous image load or clears the icons. Setting skin re-tints whatever icons are already
 * present. The image arrives through a Picasso Target, which applies the tint in force at that
 * moment and places the icon on the left.
 */
package com.e_i.presse.view.contentlist.portal

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.PorterDuff
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.AttributeSet
import com.e_i.presse.businessmodel.navigation.Link
import com.e_i.presse.extensions._toPixelFromDp
import com.e_i.presse.helpers.editorialevent.SkinHelper
import com.e_i.presse.view.utils.ImageLoadingUtils
import com.google.android.material.button.MaterialButton
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

class LinkView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : MaterialButton(context, attrs, defStyleAttr) {

    /**
     * Reassigning re-tints the current compound drawables; a null skin leaves them as they are.
     */
    var skin: SkinHelper.Skin? = null
        set(value) {
            field = value
            compoundDrawables.forEach { drawable
                -> tintDrawable(drawable, skin)
            }
        }
    private val pictoSize: Int
    // Picasso holds its targets only weakly: the view keeps the picto's until the next one.
    private var pictoTarget: Target? = null

    var link: Link? = null
        set(value) {
            field = value
            text = link?.label
            link?.picto?.let { url ->
                if (url.isNotEmpty()) {
                    // Requests the image at pictoSize by pictoSize pixels, which is 16dp square.
                    ImageLoadingUtils.loadFromUrlIntoTarget(url, pictoSize, pictoSize, object : Target {
                        override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
                        }

                        override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
                        }

                        override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
                            val drawable = BitmapDrawable(this@LinkView.context.resources, bitmap)
                            tintDrawable(drawable, skin)
                            // Intrinsic bounds are needed because a new BitmapDrawable has none
                            // set; the clearing calls below pass only nulls, so they need no
                            // bounds.
                            setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
                            compoundDrawablePadding = 4._toPixelFromDp(this@LinkView.context)
                        }
                    }.also { pictoTarget = it })
                } else {
                    setCompoundDrawables(null, null, null, null)
                }
            } ?: setCompoundDrawables(null, null, null, null)
        }

    init {
        pictoSize = 16._toPixelFromDp(context)
    }

    /**
     * Does nothing when either argument is null. SRC_ATOP paints the main color over the
     * drawable's opaque pixels only, keeping its shape. From Android Q the BlendMode filter is
     * used, and earlier versions use the PorterDuff one.
     */
    private fun tintDrawable(drawable: Drawable?, skin: SkinHelper.Skin?) {
        drawable?.let { d
            -> skin?.let { s
            -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                d.colorFilter = BlendModeColorFilter(s.mainColor, BlendMode.SRC_ATOP)
            else
                d.setColorFilter(s.mainColor, PorterDuff.Mode.SRC_ATOP)
        } }
    }
}
