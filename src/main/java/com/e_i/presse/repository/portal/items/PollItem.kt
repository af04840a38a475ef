/*
 * Portal item holding a poll's state and options as read-only values, plus one mutable voted flag
 * that can change after construction; content equality covers the displayed state and that flag.
 */
package com.e_i.presse.repository.portal.items

import com.e_i.presse.businessmodel.navigation.Link
import com.e_i.presse.businessmodel.portal.block.PollBlock

/**
 * Entity for polls
 */
class PollItem(eventKey : String?,
               val key: String,
               val headline : String,
               val title : String?,
               val isOpen : Boolean,
               val isProtected : Boolean,
               val canDisplayResults : Boolean,
               val moreLink : Link?,
               val options : List<PollBlock.PollOption>,
               val totalNumberOfVotes : Int,
               val isCompact : Boolean,
) : PortalItemBase(eventKey) {

    /**
     * Whether the user has already voted in this poll
     */
    var userHasVoted : Boolean = false

    /**
     * Compares the displayed fields and userHasVoted but not key or moreLink, so two polls
     * differing only in the voted flag count as changed content, while a different key or moreLink
     * alone does not.
     */
    override fun areContentTheSame(item: PortalItemBase): Boolean {
        if (item is PollItem){
            return item.headline == headline
                    && item.title == title
                    && item.isOpen == isOpen
                    && item.isProtected == isProtected
                    && item.canDisplayResults == canDisplayResults
                    && item.options == options
                    && item.totalNumberOfVotes == totalNumberOfVotes
                    && item.userHasVoted == userHasVoted
                    && item.isCompact == isCompact
        }else{
            return false
        }
    }

}
