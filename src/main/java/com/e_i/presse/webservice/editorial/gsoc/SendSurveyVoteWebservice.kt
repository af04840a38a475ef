/*
 * POSTs a survey vote as two parameters, relativeUrl and response, to the survey endpoint, and
 * reports a successful parse through its own Listener.
 */
package com.e_i.presse.webservice.editorial.gsoc

import com.e_i.presse.webservice.ListenerJsonWebserviceBase
import com.ei.webservice.WebService
import com.ei.webservice.WebServiceListener

/** Web-service sending the vote of the user on a poll or survey (its key), by option position. */
class SendSurveyVoteWebservice(relativeUrl: String, response: String, private val listener: Listener) :
    ListenerJsonWebserviceBase<SendSurveyVoteParser>("grdc/surveyvote", listener) {

    /**
     * Success carries no data, so the callback takes no argument.
     */
    interface Listener : WebServiceListener {
        fun sendSurveyParsed()
    }

    init {
        addParameter("relativeUrl", relativeUrl)
        addParameter("response", response)
    }

    /**
     * The vote is sent as POST instead of the base class default.
     */
    override fun getHttpMethod(): WebService.HTTP_METHOD = WebService.HTTP_METHOD.POST

    override fun getParser(): SendSurveyVoteParser = SendSurveyVoteParser()

    /**
     * The parsed response is ignored; only success is signalled, to the same listener that was
     * handed to the base class.
     */
    override fun handleParserSuccess(parser: SendSurveyVoteParser) {
        listener.sendSurveyParsed()
    }
}
