package com.e_i.presse.core.webservice

import android.os.Handler
import androidx.lifecycle.LiveData
import com.e_i.presse.core.repository.ResourceBase
import com.ei.webservice.WebService
import com.ei.webservice.WebServiceListener
import com.ei.webservice.json.JSONUtils
import okhttp3.HttpUrl
import org.xml.sax.InputSource

/**
 * Base class for JSON webservices delivering their result through a WebServiceListenerBase2.
 *
 * @param <R> the class in which the server response will be parsed.
 * @param <T> the parser which will treat and transform the input stream in Object.
 */
abstract class JsonWebserviceBase2<D, R : JsonResponseBase<D>, T : JsonParserBase<R>>
constructor(
    relativeUrl: String,
    private var jsonWebserviceParameters: JsonWebserviceParameters,
    listenerBase: WebServiceListenerBase2<D>
) : WebService(relativeUrl, listenerBase) {

    /**
     * The reference to the listener cast in its specific class in order to use it.
     */
    var listenerBase: WebServiceListenerBase2<D> = listenerBase

    /**
     * Returns the current WebService application ID.
     *
     * @return The web service application identification
     */
    abstract val appIdentification: String?

    /**
     * Returns the current WebService application version.
     *
     * @return The web service application version
     */
    abstract val applicationVersion: String?

    /**
     * Returns the current WebService device OS.
     *
     * @return The web service device OS
     */
    abstract val deviceOs: String?

    /**
     * Returns the current WebService device type.
     *
     * @return The device type
     */
    abstract val deviceType: String?

    /**
     * Return the current WebService base URL.
     *
     * @return The current WebService base URL.
     */
    abstract val webserviceBaseUrl: String?

    /**
     * Called to get the corresponding parser object only.
     *
     * @return The required parser object
     */
    abstract fun getParser(): T

    /**
     * Returns the HTTP method of the current WebService.
     *
     * @return The HTTP method of the current WebService.
     */
    public override fun getHttpMethod(): HTTP_METHOD {
        return HTTP_METHOD.GET
    }

    /**
     * Performs actions on the default parameters.
     */
    override fun addDefaultParameters() {
        // Base parameters are added first, then these.
        super.addDefaultParameters()

        // Sent on every call of every subclass. Null values are handed to addParameter as they
        // are.
        addParameter("app", appIdentification)
        addParameter("os", deviceOs)
        addParameter("version", applicationVersion)
        addParameter("mode", deviceType)

        addParameter("isUserAuthenticated", jsonWebserviceParameters.isUserAuthenticated())
    }

    /**
     * Returns the URL of the current WebService.
     *
     * @return The URL of the current WebService.
     */
    override fun getBaseUrl(): String? {
        return webserviceBaseUrl
    }

    /**
     * The listener's own LiveData, so observers see the loading, error and success states it
     * posts.
     */
    val liveData: LiveData<ResourceBase<D>>
        get() = listenerBase.liveData

    open fun handleParserFailure(parser: T) {
        // Should be overridden in subclasses if we want to execute specific treatments when
        // parsing fails
    }

    /**
     * Handles the parser success, should be overridden in subclasses if we want to execute
     * specific treatments when parsing succeeds
     *
     * @param parser The parser
     */
    open fun handleParserSuccess(parser: T) {
        val wsListener: WebServiceListener? = this.getWsListener()

        // A listener not derived from WebServiceListenerBase2 receives no result here.
        if (wsListener is WebServiceListenerBase2<*>) {
            val result: D? = parser.getWebServiceResponse().getResult()

            // A null result posts nothing, so liveData keeps the last state posted, such as
            // loading.
            if (result != null) {
                (wsListener as WebServiceListenerBase2<Any?>).resultParsed(result)
            }
        }
    }

    /**
     * Returns whether the service call needs the user credentials to be sent.
     *
     * @return <code>true</code> if credentials are needed, <code>false</code> otherwise.
     */
    override fun needsAuthentication(): Boolean {
        return false
    }

    /**
     * Tries to parse the `InputSource` of the webservice response.
     *
     * @return `true` if the input source was well parsed, `false` otherwise
     */
    override fun parseResponse(inputSource: InputSource?): Boolean {
        val parser: T? = getParser()

        if (parser != null) {
            // Only a true return from the JSONUtils helper counts as success. Otherwise the
            // failure hook runs.
            if (JSONUtils.parseInputSourceAndHandleErrorsAndDefaultMessages(
                    parser,
                    inputSource,
                    this.getWsListener(),
                    this
                )
            ) {
                // With a publishHandler, the hook runs later on that handler's thread, after
                // parseResponse has returned. Without one, it runs synchronously on the calling
                // thread.
                val publishHandler: Handler? = this.publishHandler

                if (publishHandler != null) {
                    publishHandler.post(Runnable { handleParserSuccess(parser) })
                } else {
                    handleParserSuccess(parser)
                }

                // Returns true once success handling is posted, not after it has run.
                return true
            } else {
                val publishHandler: Handler? = this.publishHandler
                if (publishHandler != null) {
                    publishHandler.post(Runnable { handleParserFailure(parser) })
                } else {
                    handleParserFailure(parser)
                }
            }
        }

        // A null parser also ends here, returning false without calling handleParserFailure.
        return false
    }

    override fun shouldReportConnectionException(
        e: Throwable,
        running: Boolean,
        computedUrl: HttpUrl?
    ): Boolean {
        // No connection exception is reported by default; subclasses opt in by overriding.
        return false
    }
}
