/*
 * Portal block describing a poll: its key, headline, state flags, vote total, optional link and
 * options; each PollOption holds its own key, label, position, count and percent.
 */
package com.e_i.presse.businessmodel.portal.block

import com.e_i.presse.businessmodel.navigation.Link

class PollBlock(title: String?, eventKey: String?,
                val key: String, val headline: String,
                val isOpen: Boolean, val isProtected: Boolean, val isCompact: Boolean,
                val canDisplayResults: Boolean,
                val numberOfVotes: Int,
                val link: Link?, val options: List<PollOption>
) : Block(title, eventKey) {

    class PollOption(
        val key: String,
        val label: String,
        val position: Int,
        val count: Int,
        val percent: Int
    ) {
        /**
         * Options are equal when their keys match, so an option whose count or percent changed
         * still equals its earlier copy.
         */
        override fun equals(other: Any?): Boolean {
            return if (other is PollOption) {
                other.key == this.key
            } else {
                super.equals(other)
            }
        }

        override fun hashCode(): Int = key.hashCode()
    }

    companion object {
        private const val serialVersionUID: Long = 7747595480920827547
    }
}
