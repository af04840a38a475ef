package com.e_i.presse.businessmodel.editorial.content.richcontent

/**
 * Free HTML component; source is the HTML opened when the component is clicked.
 */
class NativeHtmlComponent(val source: String) : BaseComponent() {

    companion object {
        const val serialVersionUID = 1390826575383367015L
    }
}
