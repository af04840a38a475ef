/*
 * Parser of the survey-vote response, keeping the default Gson of JsonParserBase.
 */
package com.e_i.presse.webservice.editorial.gsoc

import com.e_i.presse.core.webservice.JsonParserBase

class SendSurveyVoteParser : JsonParserBase<SendSurveyVoteResponse>() {
    override fun getWSResponseClass(): Class<SendSurveyVoteResponse> = SendSurveyVoteResponse::class.java
}
