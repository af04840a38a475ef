package com.e_i.presse.core.webservice

import androidx.lifecycle.MutableLiveData
import com.e_i.presse.core.repository.ResourceBase
import com.e_i.presse.core.repository.ResourceError
import com.e_i.presse.core.repository.ResourceLoading
import com.e_i.presse.core.repository.ResourceNetworkError
import com.e_i.presse.core.repository.ResourceNoData
import com.e_i.presse.core.repository.ResourceSuccess
import com.ei.webservice.WebService
import com.ei.webservice.WebServiceListener
import com.ei.webservice.exceptions.ConnectionException
import com.ei.webservice.exceptions.NetworkException
import com.ei.webservice.exceptions.ServiceException
import com.ei.webservice.exceptions.WebServiceException

/**
 * Class in charge of the general behavior of all the listeners's webservices.
 *
 * For easy usage, one webservice <=> one LiveData
 */
open class WebServiceListenerBase2<T> : WebServiceListener {

    /**
     * One LiveData per listener. postValue lets the callbacks run on any thread, but only the
     * latest value is delivered if several are posted before the main thread handles them.
     */
    val liveData: MutableLiveData<ResourceBase<T>> = MutableLiveData()

    override fun onServiceStarted(webService: WebService) {
        liveData.postValue(ResourceLoading())
    }

    override fun onServiceFinished(webService: WebService) {
        // Nothing to do here, success is delivered through resultParsed
    }

    override fun onError(e: WebServiceException, webService: WebService) {
        // Behavior in case of client side error (i.e we have the page but the service has returned an error)
        if (e is ServiceException) {
            // Service errors carry the server's message and code. Network or connection failures
            // and any other exception map to resources without details.
            liveData.postValue(ResourceError(e.resultMessage, e.resultCode))
        } else if (e is NetworkException || e is ConnectionException) {
            // We could not connect at all
            liveData.postValue(ResourceNetworkError())
        } else {
            // Any other error
            liveData.postValue(ResourceNoData())
        }
    }

    open fun resultParsed(data: T) {
        // JsonWebserviceBase2.handleParserSuccess calls this only with a non-null result.
        liveData.postValue(ResourceSuccess(data))
    }
}
