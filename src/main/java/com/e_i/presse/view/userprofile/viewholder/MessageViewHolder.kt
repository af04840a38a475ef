/*
 * Binds a message row whose text arrives as HTML in a MessageItem. bind parses the markup into
 * styled text for the TextView. It then sets the top margin from the item's index, so the first
 * message gets a larger gap than the rest.
 */
package com.e_i.presse.view.userprofile.viewholder

import android.os.Build
import android.text.Html
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.e_i.presse.R
import com.e_i.presse.core.utils.ViewUtils
import com.e_i.presse.extensions._toPixelFromDp
import com.e_i.presse.view.userprofile.UserProfileFragmentViewModel

class MessageViewHolder private constructor(itemView: View): RecyclerView.ViewHolder(itemView) {

    companion object {

        fun newInstance(parent: ViewGroup): MessageViewHolder =
                MessageViewHolder(
                        ViewUtils.inflateView(
                                parent = parent,
                                layout = R.layout.user_profile_message
                        )
                )
    }

    private val messageTextView: TextView? = itemView.findViewById(R.id.tv_message)

    // < Public >

    fun bind(item: UserProfileFragmentViewModel.MessageItem) {
        // From API 24 (N) the flag form is used, asking for compact mode with single line breaks
        // between block elements; older versions only offer the one-argument call.
        messageTextView?.text =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    Html.fromHtml(item.message,
                            Html.FROM_HTML_MODE_COMPACT or
                            Html.FROM_HTML_SEPARATOR_LINE_BREAK_BLOCKQUOTE or
                            Html.FROM_HTML_SEPARATOR_LINE_BREAK_DIV or
                            Html.FROM_HTML_SEPARATOR_LINE_BREAK_HEADING or
                            Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST)
                else
                    Html.fromHtml(item.message)

        (messageTextView?.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
            // Index 0 takes the _toPixelFromDp value of 26 and any other index that of 20. If the
            // params aren't ConstraintLayout params, the margin stays as it was.
            topMargin = when(item.index) {
                0 -> 26._toPixelFromDp(itemView.context)
                else -> 20._toPixelFromDp(itemView.context)
            }
        }
    }

    // </ Public >
}
