/*
 * Provides a toolbar for content detail screens that inflates its own layout, finds its back,
 * comment, badge, share, zoom and subscribe views, and forwards each click to one optional
 * Listener. Each click handler reads the listener field when the click happens, so the listener
 * can be set or replaced at any time, and clicks made while it is null do nothing. The visibility
 * setters switch views between VISIBLE and GONE. The comment button and its badge appear only when
 * the caller asks for them and ApplicationData reports the comment feature as on.
 */
package com.e_i.presse.view.detailcontent

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toolbar
import com.e_i.presse.ApplicationData
import com.e_i.presse.R

class DetailActionBarView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : Toolbar(context, attrs, defStyleAttr) {

    /*** ATTRIBUTES  */
    var listener: Listener? = null

    /**
     * These views are nullable and every use is safe-called, so a view missing from the layout
     * turns its setter or click wiring into a no-op.
     */
    private var backImageView: ImageView? = null
    private var commentImageView: ImageView? = null
    private var commentNumberBadgeTextView: TextView? = null
    private var shareImageView: ImageView? = null
    private var zoomImageView: ImageView? = null
    private var subscribeTextView: TextView? = null


    init {
        // Inflating into this toolbar must come before the findViewById lookups below, which
        // search the views it adds.
        inflate(this.context, R.layout.detail_action_bar_layout, this)
        this.backImageView = findViewById(R.id.iv_back_button)
        this.commentImageView = findViewById(R.id.iv_comment_button)
        this.commentNumberBadgeTextView = findViewById(R.id.comment_number_textview)
        this.shareImageView = findViewById(R.id.iv_share_button)
        this.zoomImageView = findViewById(R.id.iv_zoom_button)
        this.subscribeTextView = findViewById(R.id.tv_subscribe_button)


        // The listener is read inside the lambda, so the one in place at click time receives the
        // callback.
        this.backImageView?.setOnClickListener {
            this.listener?.userHasClickedOnBackButton()
        }
        this.commentImageView?.setOnClickListener {
            this.listener?.userHasClickedOnCommentButton()
        }
        this.shareImageView?.setOnClickListener {
            this.listener?.userHasClickedOnShareButton()
        }
        this.zoomImageView?.setOnClickListener {
            this.listener?.userHasClickedOnZoom()
        }
        this.subscribeTextView?.setOnClickListener {
            this.listener?.userHasClickedOnSubscribeButton()
        }

    }

    /**
     * Getter
     * @return the subscribe button label
     */
    fun getLabelSubscribeButton(): String =
        this.subscribeTextView?.text.toString()


    /**
     * Method to set the comment button visibility.
     * @param visible : button visibility
     */
    fun setCommentButtonVisibility(visible: Boolean) {
        // Both conditions must hold. For example, visible = true with the feature off still hides
        // the button, and the badge always follows the button.
        if (visible && ApplicationData.isCommentFeatureActivated()) {
            this.commentImageView?.visibility = View.VISIBLE
            this.commentNumberBadgeTextView?.visibility = View.VISIBLE
        } else {
            this.commentImageView?.visibility = View.GONE
            this.commentNumberBadgeTextView?.visibility = View.GONE
        }
    }


    /**
     * Method to set the comment number badge.
     * @param commentNumber : number to display.
     */
    fun setCommentNumberBadge(commentNumber: Int) {
        // Only the text changes and visibility is left as it is, so a count of 0 shows "0" rather
        // than hiding the badge.
        this.commentNumberBadgeTextView?.text = commentNumber.toString()
    }


    /**
     * Method to set the subscribe button visibility.
     * @param visible : button visibility
     */
    fun setSubscribeButtonVisibility(visible: Boolean) {
        // GONE removes the button from layout, so neighbouring views take its space instead of
        // leaving a gap.
        if (visible) {
            this.subscribeTextView?.visibility = View.VISIBLE
        } else {
            this.subscribeTextView?.visibility = View.GONE
        }
    }

    /**
     * Each button has its own callback, called from that button's click handler.
     */
    interface Listener {
        fun userHasClickedOnBackButton()
        fun userHasClickedOnCommentButton()
        fun userHasClickedOnShareButton()
        fun userHasClickedOnZoom()
        fun userHasClickedOnSubscribeButton()
    }
}
