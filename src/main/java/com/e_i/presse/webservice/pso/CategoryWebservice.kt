/*
 * Fetches the category list from the gevt/categories endpoint and parses it with a new
 * CategoryParser; the default listener lets callers build it without passing one.
 */
package com.e_i.presse.webservice.pso

import com.e_i.presse.businessmodel.pso.`object`.Category
import com.e_i.presse.core.webservice.WebServiceListenerBase2
import com.e_i.presse.webservice.JsonWebserviceBase

class CategoryWebservice(
        listener : WebServiceListenerBase2<List<Category>> = WebServiceListenerBase2<List<Category>>()
) : JsonWebserviceBase<List<Category>, CategoryResponse, CategoryParser>("gevt/categories", listener)
{
    override fun getParser(): CategoryParser {
        return CategoryParser()
    }
}
