/*
 * Looks up the towns for a postal code by running CitySearchWebservice and translating its
 * listener callbacks into ResourceBase values. A MutableLiveData is returned at once and receives
 * a loading state when the service starts, then either the parsed town list as success or an error
 * state. Network and connection failures are reported differently from all other web service
 * failures.
 */
package com.e_i.presse.repository;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.e_i.presse.businessmodel.Town;
import com.e_i.presse.core.AppExecutors;
import com.e_i.presse.core.repository.RepositoryBase;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.core.repository.ResourceError;
import com.e_i.presse.core.repository.ResourceLoading;
import com.e_i.presse.core.repository.ResourceNetworkError;
import com.e_i.presse.core.repository.ResourceNoData;
import com.e_i.presse.core.repository.ResourceSuccess;
import com.e_i.presse.webservice.user.CitySearchWebservice;
import com.ei.webservice.WebService;
import com.ei.webservice.exceptions.ConnectionException;
import com.ei.webservice.exceptions.NetworkException;
import com.ei.webservice.exceptions.WebServiceException;

import java.util.List;

public class TownRepository extends RepositoryBase {

    public TownRepository(AppExecutors executors) {
        super(executors);
    }

    public LiveData<ResourceBase<List<Town>>> getTownsByPostalCode(String postalCode) {
        // Returned before any callback runs; postValue is used so the callbacks may post from any
        // thread.
        final MutableLiveData<ResourceBase<List<Town>>> result = new MutableLiveData<ResourceBase<List<Town>>>();

        this.startWebService(new CitySearchWebservice(postalCode, new CitySearchWebservice.Listener() {

            @Override
            public void onServiceStarted(WebService webDataService) {
                result.postValue(new ResourceLoading<List<Town>>());
            }

            @Override
            public void onServiceFinished(WebService webDataService) {

            }

            @Override
            public void townListParsed(List<Town> townList) {
                result.postValue(new ResourceSuccess<>(townList));
            }

            @Override
            public void onError(WebServiceException error, WebService webDataService) {
                ResourceError<List<Town>> err;
                // Network and connection exceptions become ResourceNetworkError; any other
                // WebServiceException becomes ResourceNoData, letting callers tell a connectivity
                // problem apart from a failed lookup.
                if(error instanceof NetworkException || error instanceof ConnectionException){
                    err = new ResourceNetworkError<>();
                }else{
                    err= new ResourceNoData<>();
                }
                result.postValue(err);
            }
        }));

        return result;
    }
}
