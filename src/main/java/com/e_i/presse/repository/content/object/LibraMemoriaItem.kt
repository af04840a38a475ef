package com.e_i.presse.repository.content.`object`

/** The obituaries (Libra Memoria) module, for the edition at editionRelativeBaseUrl. */
class LibraMemoriaItem(val editionRelativeBaseUrl: String) : ItemBase() {

    override fun equals(other: Any?): Boolean {
        return if (other is LibraMemoriaItem) editionRelativeBaseUrl == other.editionRelativeBaseUrl
        else super.equals(other)
    }

    override fun hashCode(): Int = editionRelativeBaseUrl.hashCode()
}
