package com.e_i.presse.businessmodel.editorial.content.live

import com.e_i.presse.businessmodel.editorial.Image
import java.io.Serializable

/**
 * A team of a sports live with its points: current for the ongoing game, global for the whole
 * competition.
 */
class Team(val name: String,
           val current: Int,
           val global: Int,
           val logo: Image?) : Serializable {

    companion object {
        const val serialVersionUID = 4470386287617442196L
    }
}
