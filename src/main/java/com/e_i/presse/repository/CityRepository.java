/*
 * Serves paged city lists from the local database and refreshes them from the location web service
 * at most once every 24 hours per repository instance. handleSavingAndLoadingData builds a
 * NetworkBoundResource whose createCall turns the web service stream into a single
 * NetworkResponse, whose saveCallResult writes areas and cities through CityDao and stamps
 * citiesLastUpdate, and whose loadFromDb pages the DAO query through getPagedList. The resulting
 * Resource states are then remapped into ResourceSuccess, ResourceError or ResourceLoading for
 * callers. citiesLastUpdate is in-memory state shared by every call on the same instance, so a new
 * instance has no refresh time recorded.
 */
package com.e_i.presse.repository;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;
import androidx.paging.DataSource;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

import com.e_i.presse.core.AppExecutors;
import com.e_i.presse.businessmodel.location.City;
import com.e_i.presse.core.extensions.DateExtensionKt;
import com.e_i.presse.core.repository.NetworkBoundResource;
import com.e_i.presse.core.repository.NetworkResponse;
import com.e_i.presse.core.repository.RepositoryBase;
import com.e_i.presse.core.repository.Resource;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.core.repository.ResourceError;
import com.e_i.presse.core.repository.ResourceLoading;
import com.e_i.presse.core.repository.ResourceSuccess;
import com.e_i.presse.storage.database.CityDao;
import com.e_i.presse.webservice.location.CityWithAreaDto;
import com.e_i.presse.webservice.location.LocationMenuWebservice;

import java.util.Date;

public class CityRepository extends RepositoryBase {

    private AppExecutors appExecutors;
    private CityDao cityDao;
    /**
     * Null until a complete payload has been saved; shouldFetch treats null as stale, so the first
     * load on a fresh instance asks for the network.
     */
    private Date citiesLastUpdate = null;

    /**
     * Example: after a save at 10:00, shouldFetch returns false until the current time is after
     * 10:00 on the next day.
     */
    private static final int CACHE_IN_HOURS = 24;

    public CityRepository(AppExecutors appExecutors, CityDao cityDao) {
        super(appExecutors);

        this.appExecutors = appExecutors;
        this.cityDao = cityDao;
    }

    /**
     * Returns null when no factory is given. With placeholders disabled, the list holds only rows
     * already loaded, ten on the first load and ten more per page.
     */
    private <T> LiveData<PagedList<T>> getPagedList(DataSource.Factory<Integer, T> factory) {
        if(factory != null) {
            PagedList.Config config = new PagedList.Config.Builder()
                    .setEnablePlaceholders(false)
                    .setInitialLoadSizeHint(10) // items loaded initially
                    .setPageSize(10) // items per page
                    .build();

            return new LivePagedListBuilder<>(factory, config).build();
        } else {
            return null;
        }
    }

    /**
     * The daoFactory is applied each time loadFromDb runs, so every database load builds its
     * DataSource.Factory afresh from the caller's query choice.
     */
    private <T> LiveData<ResourceBase<PagedList<T>>> handleSavingAndLoadingData(boolean isUserAuthenticated, final Function<Void, DataSource.Factory<Integer, T>> daoFactory) {
        final MediatorLiveData<ResourceBase<PagedList<T>>> resultLiveData = new MediatorLiveData<>();

        // bind database with the location web service
        final LiveData<Resource<PagedList<T>>> resultDbLiveData = new NetworkBoundResource<PagedList<T>, NetworkResponse<CityWithAreaDto>>(this.appExecutors) {

            @Override
            @NonNull
            public LiveData<NetworkResponse<CityWithAreaDto>> createCall() {
                final MediatorLiveData<NetworkResponse<CityWithAreaDto>> result = new MediatorLiveData<>();

                final LiveData<ResourceBase<CityWithAreaDto>> webServiceLiveData = startWebService(new LocationMenuWebservice());

                result.addSource(webServiceLiveData, base -> {
                    // Intermediate states are ignored; only the first final state posts a
                    // response, and removing the source stops any later emission from reaching the
                    // result.
                    if(base.isFinal()) {
                        result.removeSource(webServiceLiveData);
                        if(base.isSuccess() && base.getData() != null) {
                            result.postValue(new NetworkResponse<>(base.getData()));
                        } else {
                            // Any final state that is not a success with data, including a web
                            // service error, becomes a NetworkResponse carrying this exception.
                            result.postValue(new NetworkResponse<>(new Exception("data is null")));
                        }
                    }
                });

                return result;
            }

            @Override
            @NonNull
            public LiveData<PagedList<T>> loadFromDb() {
                return getPagedList(daoFactory.apply(null));
            }

            @Override
            public void saveCallResult(@NonNull NetworkResponse<CityWithAreaDto> item) {
                // A payload missing areas or cities is not saved and the timestamp is not
                // advanced, so the next shouldFetch asks for the network again.
                if(item.result != null && item.result.getAreas() != null && item.result.getCities() != null) {

                    // The timestamp is set before the insert, so the 24-hour window counts from
                    // when the save began.
                    citiesLastUpdate = new Date();
                    cityDao.insertNewCities(item.result.getAreas(), item.result.getCities());
                }
            }

            @Override
            public boolean shouldFetch(@Nullable PagedList<T> data) {
                // The cached data argument is not consulted; only the age of the last save
                // decides.
                return (citiesLastUpdate == null || new Date().after(DateExtensionKt._addHours(citiesLastUpdate, CACHE_IN_HOURS))) ;
            }
        }.asLiveData();

        // map resource states of the bound data to the result
        resultLiveData.addSource(resultDbLiveData, resource -> {
            // Null resources are dropped, so observers see no state for them.
            if(resource != null) {
                switch (resource.status) {
                    case SUCCESS:
                        resultLiveData.postValue(new ResourceSuccess<>(resource.data));
                        break;
                    case ERROR:
                        // A null message becomes an empty string, and the current data is passed
                        // on so cached rows can still be shown beside the error.
                        resultLiveData.postValue(new ResourceError<>(resource.message != null ? resource.message : "", resource.returnCode, resource.data));
                        break;
                    case LOADING:
                    default:
                        // LOADING and any other status both become a loading state carrying the
                        // current data.
                        resultLiveData.postValue(new ResourceLoading<>(resource.data));
                        break;
                }
            }
        });

        return resultLiveData;
    }

    public LiveData<ResourceBase<PagedList<City>>> getCities(boolean isUserAuthenticated) {
        return handleSavingAndLoadingData(isUserAuthenticated, new Function<Void, DataSource.Factory<Integer, City>>() {
            @Override
            public DataSource.Factory<Integer, City> apply(Void input) {
                return cityDao.getCities();
            }
        });
    }

    public LiveData<ResourceBase<PagedList<City>>> getCitiesForSearch(final String search, boolean isUserAuthenticated) {
        return handleSavingAndLoadingData(isUserAuthenticated, new Function<Void, DataSource.Factory<Integer, City>>() {
            @Override
            public DataSource.Factory<Integer, City> apply(Void input) {
                // The search text gets a trailing "%", so "Par" is sent to the DAO as "Par%"; a
                // null search falls back to the full city list.
                return search != null ?  cityDao.getCitiesForSearchName(search + "%") : cityDao.getCities();
            }
        });
    }
}
