/*
 * Describes a POST to the account-creation endpoint. The constructor turns the form values into
 * request parameters. Replies are typed on CreateAccountDto and CreateAccountResponse and are read
 * by CreateAccountJsonParser.
 */
package com.e_i.presse.webservice.user.accountcreation

import com.e_i.presse.webservice.JsonWebserviceBase
import com.ei.webservice.WebService

class CreateAccountWebservice(title: Int,
                              lastName: String,
                              firstName: String,
                              email: String,
                              password: String,
                              hasValidatedCgu: Boolean,
                              hasAuthorizedWebsiteEmailing: Boolean,
                              hasAuthorizedPartnersEmailing: Boolean
) : JsonWebserviceBase<CreateAccountDto, CreateAccountResponse, CreateAccountJsonParser>("gprf/createaccount?") {

    /**
     * Each argument becomes one parameter under the key the server expects. The consent argument
     * hasValidatedCgu goes out as hasValidatedCGU.
     */
    init {
        addParameter("title", title)
        addParameter("lastName", lastName)
        addParameter("firstName", firstName)
        addParameter("email", email)
        addParameter("password", password)
        addParameter("hasValidatedCGU", hasValidatedCgu)
        addParameter("hasAuthorizedWebsiteEmailing", hasAuthorizedWebsiteEmailing)
        addParameter("hasAuthorizedPartnersEmailing", hasAuthorizedPartnersEmailing)
    }

    override fun getHttpMethod(): WebService.HTTP_METHOD = WebService.HTTP_METHOD.POST
    /**
     * A new parser instance is returned on each call.
     */
    override fun getParser(): CreateAccountJsonParser = CreateAccountJsonParser()
}
