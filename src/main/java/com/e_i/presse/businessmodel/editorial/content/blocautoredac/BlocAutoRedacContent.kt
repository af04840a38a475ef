package com.e_i.presse.businessmodel.editorial.content.blocautoredac

import com.e_i.presse.businessmodel.editorial.Image
import java.io.Serializable

/**
 * Promotion box placed by the newsroom in the lists ("bloc auto-rédac"). Theme "C" is the light
 * theme; label names the box in the analytics, title is what the reader sees. Only the first two
 * ctas are shown.
 */
class BlocAutoRedacContent(val label: String?,
                           val title: String?,
                           val description: String?,
                           val image: Image?,
                           val ctas: List<Cta?>?,
                           val theme: String?) : Serializable {

    class Cta(val label: String?, val url: String?) : Serializable {
        companion object {
            const val serialVersionUID = -7373011939414441522L
        }
    }

    companion object {
        const val serialVersionUID = 3020155012722937707L
    }
}
