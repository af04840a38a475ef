/*
 * Displays a poll card in one of three modes. Compact mode shows only an optional see-votes link,
 * vote mode shows tappable options, and results mode shows result rows plus the voter count.
 * bindView picks the mode from the stored vote state, whether the poll is open, the compact flag,
 * and authentication for protected polls. Option taps are forwarded at most once per vote-mode
 * bind. voteHasBeenSaved with a matching key switches the card to results or compact mode without
 * a new bindView.
 */
package com.e_i.presse.view.contentlist.viewholder.portal

import android.content.res.ColorStateList
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.e_i.presse.R
import com.e_i.presse.SessionData
import com.e_i.presse.core.utils.ViewUtils
import com.e_i.presse.extensions._toPixelFromDp
import com.e_i.presse.helpers.PollHelper
import com.e_i.presse.helpers.editorialevent.SkinHelper
import com.e_i.presse.repository.portal.items.PollItem
import com.e_i.presse.view.common.ItemDecoration
import com.e_i.presse.view.contentlist.portal.LinkView

class PollViewHolder private constructor(itemView: View, private val listener: Listener) :
    PortalViewHolderBase<PollItem>(itemView),
    HotUpdatable,
    OptionsAdapter.Listener {

    private val titleTextView: TextView? = itemView.findViewById(R.id.tv_title)
    private val seeVotesButton: LinkView? = itemView.findViewById(R.id.lv_see_votes)
    private val votedTextView: TextView? = itemView.findViewById(R.id.tv_voted)
    private val recyclerView: RecyclerView? = itemView.findViewById(R.id.rv_options)
    private val votesTextView: TextView? = itemView.findViewById(R.id.tv_votes)
    /**
     * Kept so voteHasBeenSaved can rebind the same item when a save for its key arrives.
     */
    private var pollItem: PollItem? = null
    /**
     * Blocks a second vote tap. It is reset only when bindView enters vote mode.
     */
    private var userHasClickedOnVote = false

    init {
        recyclerView?.layoutManager = LinearLayoutManager(itemView.context, RecyclerView.VERTICAL, false)
        // 10 dp is converted to pixels and then halved for the first ItemDecoration argument; for
        // example, 20 px at 2x density gives 10 px.
        recyclerView?.addItemDecoration(ItemDecoration(10._toPixelFromDp(itemView.context) / 2, 0))
    }

    interface Listener {
        fun userHasClickedOnVote(position: Int,  optionPosition: Int)
        fun userHasClickedToSeeVote(position: Int)
    }

    private fun bindForCompactMode(item: PollItem) {
        // Compact mode hides the options list and both vote texts. The see-votes link shows only
        // when the item has a moreLink.
        votedTextView?.visibility = View.GONE
        recyclerView?.visibility = View.GONE
        votesTextView?.visibility = View.GONE

        if (item.moreLink != null) {
            seeVotesButton?.link = item.moreLink
            seeVotesButton?.visibility = View.VISIBLE
            skin?.let {
                seeVotesButton?.strokeColor = ColorStateList.valueOf(it.mainColor)
                seeVotesButton?.setTextColor(it.textColor)
            }
            seeVotesButton?.setOnClickListener { listener.userHasClickedToSeeVote(adapterPosition) }
        } else seeVotesButton?.visibility = View.GONE

    }

    private fun bindForFullMode(item: PollItem, forceHasVoted: Boolean = false) {
        recyclerView?.visibility = View.VISIBLE
        // Fixed label text; for example, 42 total votes shows "42 Votants".
        votesTextView?.text = "${item.totalNumberOfVotes} Votants"
        votesTextView?.visibility = View.VISIBLE
        // forceHasVoted shows the voted marker even when hasUserVotedForPoll returns false for
        // this key. INVISIBLE rather than GONE keeps the marker's space in the layout.
        votedTextView?.visibility = when (PollHelper.hasUserVotedForPoll(item.key) || forceHasVoted) {
            true -> View.VISIBLE
            else -> View.INVISIBLE
        }

        // Hiding the link here undoes a previous compact bind of this recycled holder.
        seeVotesButton?.visibility = View.GONE

        // skin
        skin?.let {
            votesTextView?.setTextColor(it.textMediumColor)
            votedTextView?.setTextColor(it.darkerColor)
            votedTextView?.let { textView ->
                TextViewCompat.setCompoundDrawableTintList(textView, ColorStateList.valueOf(it.darkerColor))
            }
        }
    }

    private fun bindForResultsMode(item: PollItem, forceHasVoted:Boolean=false) {
        // forceHasVoted doubles as the animate flag, so result rows animate only when reached
        // through voteHasBeenSaved, not on an ordinary bind.
        recyclerView?.adapter = OptionsAdapter(item.options, true, forceHasVoted, skin, this)
        bindForFullMode(item, forceHasVoted)
    }

    private fun bindForVoteMode(item: PollItem) {
        // displayResults false yields open-for-vote rows, whose taps come back through
        // userHasClickedOnOption.
        recyclerView?.adapter = OptionsAdapter(item.options, false, false, skin, this)
        bindForFullMode(item)
    }

    override fun applySkin(skin: SkinHelper.Skin) {
        itemView.setBackgroundColor(skin.backgroundColor)
    }

    override fun userHasClickedOnOption(position: Int) {
        if (!userHasClickedOnVote) {
            // position is the option index in the item's options list, while adapterPosition
            // identifies this card's row.
            listener.userHasClickedOnVote(adapterPosition, position)
            userHasClickedOnVote = true
        }
    }

    fun voteHasBeenSaved(pollKey: String) {
        // Does nothing when no item has been bound or the key differs, so a save for another poll
        // leaves this card untouched. userHasClickedOnVote is not reset here.
        pollItem?.let { poll ->
            if (pollKey == poll.key) {
                if (poll.canDisplayResults) bindForResultsMode(poll, forceHasVoted = true)
                else bindForCompactMode(poll)
            }
        }
    }

    override fun bindView(item: PollItem) {
        pollItem = item
        val builder = SpannableStringBuilder()
        // The headline uses the skin's medium text color, or R.color.text_medium without a skin.
        // An optional title follows after a space in the main text color.
        builder.append(item.headline, ForegroundColorSpan(skin?.textMediumColor?:ContextCompat.getColor(itemView.context, R.color.text_medium)), 0)
        item.title?.let { title ->
            builder.append(" ").append(title,  ForegroundColorSpan(skin?.textColor?:ContextCompat.getColor(itemView.context, R.color.text)), 0)
        }

        titleTextView?.text = builder

        when {
            // Order matters: a past vote or a closed poll wins over compactness and
            // authentication, so a voted compact poll still shows results when they are allowed.
            PollHelper.hasUserVotedForPoll(item.key) || !item.isOpen -> {
                /* the user has already voted or the poll is closed */
                if(item.canDisplayResults) bindForResultsMode(item)
                else bindForCompactMode(item)
            }
            // Open, unvoted polls go compact when flagged compact, or when they are protected and
            // the user is not signed in.
            item.isCompact || (!SessionData.isUserAuthenticated() && item.isProtected) -> bindForCompactMode(item)
            else -> {
                // Reset here so a recycled holder that took a vote for an earlier item accepts a
                // tap again.
                userHasClickedOnVote = false
                bindForVoteMode(item)
            }
        }
    }

    companion object{
        fun newInstance(parent: ViewGroup, listener: Listener): PollViewHolder {
            return PollViewHolder(ViewUtils.inflateView(parent, R.layout.portal_poll_layout), listener)
        }
    }
}
