package com.e_i.presse.core.repository;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.e_i.presse.core.AppExecutors;

/**
 * NetworkBoundResource delivering Resource states: loading, success, or an error with the message
 * and return code of the failed call; each carries the local data.
 */
public abstract class NetworkBoundResource<ResultType, RequestType extends NetworkResponse<?>>
        extends NetworkBoundResourceBase<ResultType, RequestType, Resource<ResultType>> {

    public NetworkBoundResource(AppExecutors appExecutors) {
        super(appExecutors);
    }

    @Override
    final Resource<ResultType> loadingState(@Nullable ResultType data) {
        return Resource.loading(data);
    }

    @Override
    final Resource<ResultType> loadedState(@Nullable ResultType data) {
        return Resource.success(data);
    }

    @Override
    final Resource<ResultType> failedState(@NonNull RequestType response, @Nullable ResultType data) {
        return Resource.error(response.errorMessage, response.returnCode, data);
    }
}
