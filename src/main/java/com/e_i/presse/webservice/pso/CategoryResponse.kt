package com.e_i.presse.webservice.pso

import com.e_i.presse.businessmodel.pso.`object`.Category
import com.e_i.presse.core.webservice.JsonResponseBase

/**
 * The categories without the entries that CategoryParser read as null.
 */
class CategoryResponse : JsonResponseBase<List<Category>>() {
    override fun getResult(): List<Category>? = super.getResult()?.filterNotNull()
}
