package com.e_i.presse.core.repository;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import com.e_i.presse.core.AppExecutors;

/**
 * Binds data kept locally (database, storage or memory) to the web service that refreshes it.
 * The local data is read first; when shouldFetch asks for it, the call is made, its response is
 * handed to saveCallResult on the disk IO thread and the local data is read again. The states of
 * type S are built by the subclasses.
 *
 * Must be created on the main thread.
 */
public abstract class NetworkBoundResourceBase<ResultType, RequestType extends NetworkResponse<?>, S> {

    private final AppExecutors appExecutors;

    private final MediatorLiveData<S> result = new MediatorLiveData<>();

    @MainThread
    protected NetworkBoundResourceBase(AppExecutors appExecutors) {
        this.appExecutors = appExecutors;
        result.setValue(loadingState(null));

        final LiveData<ResultType> dbSource = loadFromDb();
        // Only the first local value decides whether to fetch.
        result.addSource(dbSource, data -> {
            result.removeSource(dbSource);
            if (shouldFetch(data)) {
                fetchFromNetwork(dbSource);
            } else {
                result.addSource(dbSource, newData -> result.setValue(loadedState(newData)));
            }
        });
    }

    private void fetchFromNetwork(final LiveData<ResultType> dbSource) {
        final LiveData<RequestType> apiResponse = createCall();
        // The local data is shown while the call runs.
        result.addSource(dbSource, newData -> result.setValue(loadingState(newData)));
        result.addSource(apiResponse, response -> {
            result.removeSource(apiResponse);
            result.removeSource(dbSource);
            appExecutors.diskIO.execute(() -> {
                // Every response is handed over, failed ones too: saveCallResult decides what to keep.
                saveCallResult(response);
                appExecutors.mainThread.execute(() -> {
                    if (response.successful) {
                        result.addSource(loadFromDb(), newData -> result.setValue(loadedState(newData)));
                    } else {
                        result.addSource(dbSource, newData -> result.setValue(failedState(response, newData)));
                    }
                });
            });
        });
    }

    abstract S loadingState(@Nullable ResultType data);

    abstract S loadedState(@Nullable ResultType data);

    abstract S failedState(@NonNull RequestType response, @Nullable ResultType data);

    public final LiveData<S> asLiveData() {
        return result;
    }

    @NonNull
    @MainThread
    protected abstract LiveData<ResultType> loadFromDb();

    @MainThread
    protected abstract boolean shouldFetch(@Nullable ResultType data);

    @NonNull
    @MainThread
    protected abstract LiveData<RequestType> createCall();

    @WorkerThread
    protected abstract void saveCallResult(@NonNull RequestType item);
}
