package com.e_i.presse.core.repository;

import androidx.annotation.Nullable;

/**
 * State of a piece of data loaded for a view: each subclass answers true to the one question that
 * names it (loading, success, error, network error, no data). Network errors and no data are
 * errors too. Success and errors are final: nothing more comes for the request.
 */
public abstract class ResourceBase<T> {

    @Nullable
    public abstract T getData();

    public boolean isLoading() {
        return false;
    }

    public boolean isSuccess() {
        return false;
    }

    public boolean isError() {
        return false;
    }

    public boolean isNetworkError() {
        return false;
    }

    public boolean isNoData() {
        return false;
    }

    public boolean isFinal() {
        return isSuccess() || isError();
    }
}
