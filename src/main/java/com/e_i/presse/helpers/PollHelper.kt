package com.e_i.presse.helpers

import com.e_i.presse.repository.content.ContentRepository

/**
 * Tells whether the user has already voted in a portal poll, from the votes kept on the device.
 * A vote is kept only once the server has accepted it; the kept votes are followed for the life of
 * the application, so a new vote counts as soon as its write has reached the database.
 */
object PollHelper {

    @Volatile
    private var votedPollKeys: Set<String> = emptySet()

    /**
     * Starts following the kept votes. Call it once, on the main thread, when the application
     * starts; until the first read is back no poll counts as voted.
     */
    @JvmStatic
    fun initialize(contentRepository: ContentRepository) {
        contentRepository.allVotes.observeForever { keys -> votedPollKeys = keys?.toSet() ?: emptySet() }
    }

    @JvmStatic
    fun hasUserVotedForPoll(pollKey: String): Boolean = pollKey in votedPollKeys
}
