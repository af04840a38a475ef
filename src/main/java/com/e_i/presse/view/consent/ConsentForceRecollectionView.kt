/*
 * Builds a consent banner with a foldable title row, a description holding a clickable inline
 * link, a subscribe button and an underlined connection button. Every click only notifies the
 * listener, passing as folded the negation of descriptionGroup's isVisible(). The view never folds
 * itself: the host applies the state through handleViewState, which toggles the group and rotates
 * the title's arrow. handleUserStatus hides the connection button for connected users, and
 * handleVisibility fades the whole view in or out, one fade at a time.
 */
package com.e_i.presse.view.consent

import android.animation.Animator
import android.content.Context
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat

import com.e_i.presse.R
import com.e_i.presse.extensions._rotate
import com.e_i.presse.extensions._setUnderlinedClickableTextInText
import com.e_i.presse.extensions._underlineText
import com.ei.extensions.isVisible

class ConsentForceRecollectionView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0):
    ConstraintLayout(context, attrs, defStyleAttr), View.OnClickListener {

    interface Listener {
        fun userHasClickedOnConnexionButtonInConsent(folded: Boolean)
        fun userHasClickedOnSubscribeButtonInConsent(folded: Boolean)
        fun userHasClickedOnConsentFold(folded: Boolean)
        fun userHasClickedOnCMPButtonInConsent(folded: Boolean)
    }

    /**
     * These lookups can yield null, but descriptionGroup is dereferenced with !! in every click
     * callback and in handleViewState, so the layout needs a description_group.
     */
    private var explanationTextView: TextView?
    private var descriptionGroup: Group?
    private var connectionTextView: TextView?

    var listener : Listener? = null

    /**
     * Set when a fade starts and cleared in onAnimationEnd; handleVisibility calls made in the
     * meantime are dropped, not queued.
     */
    internal var animationLock = false

    init {
        inflate(context, R.layout.consent_force_collection_layout, this)
        // Consumes clicks so they don't reach the views underneath
        rootView?.setOnClickListener {  }
        explanationTextView = rootView?.findViewById(R.id.title_textview)
        if(explanationTextView != null) {
            // The arrow starts at FULL_IMAGE_ANGLE, the angle handleViewState uses when
            // userHasReduced is false.
            explanationTextView?.setCompoundDrawablesWithIntrinsicBounds(null,
                null,
                ContextCompat.getDrawable(context, R.drawable.ic_arrow_without_tail)?._rotate(FULL_IMAGE_ANGLE),
                null)
        }
        explanationTextView?.setOnClickListener(this)

        rootView?.findViewById<TextView>(R.id.description_textview)?.apply {
            // Without LinkMovementMethod the ClickableSpan below would not receive taps.
            movementMethod = LinkMovementMethod.getInstance()
        }?.also {
            it._setUnderlinedClickableTextInText(
                context.getString(R.string.consent_force_collection_detailed_text1),
                context.getString(R.string.consent_force_collection_detailed_text1_button),
                context.getString(R.string.consent_force_collection_detailed_text1_endtext),
                object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        // descriptionGroup is assigned further down in init, but this only runs on
                        // a tap, after init has finished.
                        listener?.userHasClickedOnCMPButtonInConsent(!descriptionGroup!!.isVisible())
                    }
                })
        }

        descriptionGroup = rootView?.findViewById(R.id.description_group)

        rootView?.findViewById<TextView>(R.id.subscribe_button)?.setOnClickListener(this)
        connectionTextView = rootView?.findViewById(R.id.connection_button)
        if(connectionTextView != null) {
            connectionTextView?._underlineText()
        }
        connectionTextView?.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.title_textview -> {
                listener?.userHasClickedOnConsentFold(!descriptionGroup!!.isVisible())
            }
            R.id.subscribe_button -> {
                listener?.userHasClickedOnSubscribeButtonInConsent(!descriptionGroup!!.isVisible())
            }
            R.id.connection_button -> {
                listener?.userHasClickedOnConnexionButtonInConsent(!descriptionGroup!!.isVisible())
            }
        }
    }

    fun handleUserStatus(connected: Boolean) {
        connectionTextView?.visibility = if (connected) View.GONE else View.VISIBLE
    }

    fun handleViewState(userHasReduced: Boolean) {
        // When userHasReduced is true, the group is hidden and the arrow turns to
        // REDUCED_IMAGE_ANGLE (-90) instead of 90.
        descriptionGroup!!.visibility = if (userHasReduced) View.GONE else View.VISIBLE
        explanationTextView?.setCompoundDrawablesWithIntrinsicBounds(null,
            null,
            ContextCompat.getDrawable(context, R.drawable.ic_arrow_without_tail)?._rotate(if(userHasReduced) REDUCED_IMAGE_ANGLE else FULL_IMAGE_ANGLE),
            null)
    }

    fun handleVisibility(display: Boolean) {
        if(!animationLock) {
            // Only a fully hidden view (alpha 0) can fade in and only a fully shown one (alpha 1)
            // can fade out; for example, display true at alpha 1 does nothing.
            if((display && alpha == 0f) || (!display && alpha == 1f)) {
                animationLock = true
                animate()
                    .setDuration(200)
                    .alpha(if(display) 1f else 0f)
                    .setListener(object : Animator.AnimatorListener {
                        override fun onAnimationRepeat(animation: Animator) {}
                        override fun onAnimationCancel(animation: Animator) {}

                        // Visibility becomes VISIBLE before the fade-in so that the fade can be
                        // seen, and becomes GONE only after the fade-out has played.
                        override fun onAnimationStart(animation: Animator) {
                            if (display) {
                                visibility = View.VISIBLE
                            }
                        }

                        override fun onAnimationEnd(animation: Animator) {
                            animationLock = false
                            if (!display) {
                                visibility = View.GONE
                            }
                        }
                    })
            }
        }
    }

    companion object {
        private const val FULL_IMAGE_ANGLE = 90f
        private const val REDUCED_IMAGE_ANGLE = -90f
    }
}
