package com.e_i.presse.core.repository;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.e_i.presse.core.AppExecutors;

/**
 * NetworkBoundResource delivering ResourceBase states: loading with the local data, then success
 * with the data read again after a successful call, no data when nothing is there, or an error
 * (a network error for a failed connection) carrying the local data.
 */
public abstract class NetworkBoundResource2<ResultType, RequestType extends NetworkResponse<?>>
        extends NetworkBoundResourceBase<ResultType, RequestType, ResourceBase<ResultType>> {

    public NetworkBoundResource2(AppExecutors appExecutors) {
        super(appExecutors);
    }

    @Override
    final ResourceBase<ResultType> loadingState(@Nullable ResultType data) {
        return new ResourceLoading<>(data);
    }

    @Override
    final ResourceBase<ResultType> loadedState(@Nullable ResultType data) {
        return data != null ? new ResourceSuccess<>(data) : new ResourceNoData<>();
    }

    @Override
    final ResourceBase<ResultType> failedState(@NonNull RequestType response, @Nullable ResultType data) {
        final String message = response.errorMessage != null ? response.errorMessage : "";
        // NetworkResponse gives -1 to network and connection failures.
        if (response.returnCode == -1) {
            return new ResourceNetworkError<>(message, data);
        }
        return new ResourceError<>(message, response.returnCode, data);
    }
}
