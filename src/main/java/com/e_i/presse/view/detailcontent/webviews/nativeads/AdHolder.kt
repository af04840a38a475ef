/*
 * Hosts ad views inside a constraint layout with side padding of 32 dp on tablets and 16 dp
 * otherwise. The init block sets width, height and a 960 dp maximum width for the holder's own id.
 * insertAd adds a view under a fresh id and ties it to the top and start edges, or to both side
 * edges when centered. Touch events are observed before children get them: each down records its
 * y, and each move reports the vertical distance from that y to the move listener.
 */
package com.e_i.presse.view.detailcontent.webviews.nativeads

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.e_i.presse.R
import com.e_i.presse.extensions._toPixelFromDp

class AdHolder @JvmOverloads constructor(context: Context, attributes: AttributeSet? = null, styleAttribute: Int = 0)
    : ConstraintLayout(context, attributes, styleAttribute)
{

    private val isTablet: Boolean = context.resources.getBoolean(R.bool.is_tablet)
    /**
     * Used as the padding on both the left and the right side in init, not only the left.
     */
    val marginLeft: Int = (if (isTablet) 32 else 16) _toPixelFromDp context

    /**
     * Y of the last ACTION_DOWN in this view's coordinates, and 0 until the first down arrives.
     */
    private var startNativeY: Float = 0f
    private var moveListener: ActionMoveListener? = null

    init
    {
        // ConstraintSet entries are keyed by view id, so the holder needs an id before constraints
        // can name it.
        id = generateViewId()

        val constraintSet = ConstraintSet()

        constraintSet.clone(this)

        constraintSet.constrainWidth(id, ConstraintSet.MATCH_CONSTRAINT)
        constraintSet.constrainHeight(id, ConstraintSet.WRAP_CONTENT)

        constraintSet.constrainMaxWidth(id, 960 _toPixelFromDp context)

        constraintSet.connect(id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
        constraintSet.connect(id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)

        constraintSet.applyTo(this)

        // Vertical padding is 0, so ads touch the holder's top and bottom edges.
        setPadding(marginLeft, 0, marginLeft, 0)
    }

    fun insertAd(adView: View, centered: Boolean = false, position: Int? = null)
    {
        // Each insert gives the ad a new generated id, which replaces any id it had, so the
        // constraint set can address it.
        adView.id = generateViewId()

        // Position is a child index passed to addView, and null appends the ad after the existing
        // children.
        if (position != null) {
            addView(adView, position)
        } else {
            addView(adView)
        }

        val constraintSet = ConstraintSet()

        // Cloned after addView so that the new child is part of the copied constraints.
        constraintSet.clone(this)

        constraintSet.constrainWidth(adView.id, ConstraintSet.WRAP_CONTENT)
        constraintSet.constrainHeight(adView.id, ConstraintSet.WRAP_CONTENT)

        constraintSet.connect(adView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
        // With both sides connected and wrap_content width, the ad is centered between the padding
        // edges; otherwise it sits against the start edge.
        if (centered) {
            constraintSet.connect(adView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
        }

        // Each ad is tied to the parent's top rather than below earlier ads, so several inserted
        // ads share one top edge.
        constraintSet.connect(adView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)

        constraintSet.applyTo(this)
    }

    fun insertAdCentered(adView: View, position: Int? = null)
    {
        insertAd(adView, true, position)
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean
    {

        when (event.action)
        {
            MotionEvent.ACTION_MOVE ->
            {
                // moveX is always 0; moveY is positive when the finger moves up, e.g. down at 100
                // and move at 60 gives 40.
                moveListener?.onActionMove(0, (startNativeY - event.y).toInt())
            }
            MotionEvent.ACTION_DOWN ->
            {
                startNativeY = event.y
            }
        }
        // Returning the default result means observing moves does not by itself take the gesture
        // from the children.
        return super.onInterceptTouchEvent(event)
    }

    /**
     * Needs layoutParams to be set already, e.g. by adding the view to a parent; reassigning the
     * same object makes the new height take effect.
     */
    fun setHolderHeight(height: Int)
    {
        val oldParam = layoutParams
        oldParam.height = height
        layoutParams = oldParam
    }

    fun setMoveListener(moveListener: ActionMoveListener?)
    {
        this.moveListener = moveListener
    }

    interface ActionMoveListener {
        fun onActionMove(moveX: Int, moveY: Int)
    }
}
