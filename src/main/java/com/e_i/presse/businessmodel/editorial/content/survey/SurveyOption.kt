/*
 * Holds one survey answer with its vote count and display position, and it can be serialized.
 */
package com.e_i.presse.businessmodel.editorial.content.survey

import java.io.Serializable

class SurveyOption(
        val key: String,
        val description: String?,
        val numberOfVotesReceived: Int,
        val position: Int) : Serializable {

    /**
     * Equality rests on key alone: two options with the same key but 3 and 7 votes are equal, and
     * hashCode uses the key to match.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is SurveyOption) {
            key == other.key
        } else {
            super.equals(other)
        }
    }

    override fun hashCode(): Int = key.hashCode()

    companion object {
        const val serialVersionUID = 7393051743237689777L
    }
}
