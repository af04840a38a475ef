/*
 * Builds a POST to the form-submission endpoint that carries a user's full profile: credentials,
 * location, consent flags, identity and contact details. The init block turns every constructor
 * argument into exactly one request parameter. SendUserDataParser reads the reply into a
 * SendUserDataResponse.
 */
package com.e_i.presse.webservice.user.accountcreation

import com.e_i.presse.webservice.JsonWebserviceBase
import com.ei.webservice.WebService

class SendUserDataWebservice(email: String,
                             password: String,
                             country: Int,
                             zipcode: String,
                             townName: String,
                             townKey: String,
                             hasValidatedCGU: Boolean,
                             websiteEmailing: Boolean,
                             partnersEmailing: Boolean,
                             username: String,
                             title: Int,
                             lastName: String,
                             firstName: String,
                             birthday: String,
                             telephone: String,
                             address: String
) : JsonWebserviceBase<String, SendUserDataResponse, SendUserDataParser>("gprf/submitform?") {

    /**
     * Where a Kotlin argument name differs from its key, the key shown here is what the server
     * receives.
     */
    init {
        addParameter("email", email)
        addParameter("country", country)
        addParameter("zipcode", zipcode)
        addParameter("townName", townName)
        addParameter("townKey", townKey)
        addParameter("hasValidatedCGU", hasValidatedCGU)
        // websiteEmailing and partnersEmailing are sent under the longer hasAuthorized… keys.
        addParameter("hasAuthorizedWebsiteEmailing", websiteEmailing)
        addParameter("hasAuthorizedPartnersEmailing", partnersEmailing)
        addParameter("username", username)
        addParameter("title", title)
        addParameter("lastName", lastName)
        addParameter("firstName", firstName)
        addParameter("birthday", birthday)
        // telephone is sent as phoneNumber.
        addParameter("phoneNumber", telephone)
        addParameter("address", address)
        addParameter("password", password)
    }

    override fun getHttpMethod(): WebService.HTTP_METHOD = WebService.HTTP_METHOD.POST
    /**
     * A new parser instance is returned on each call.
     */
    override fun getParser(): SendUserDataParser = SendUserDataParser()
}
