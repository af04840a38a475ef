package com.e_i.presse.core.repository;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * State of data bound to a database by NetworkBoundResource: a status, the data read from the
 * database (possibly stale while loading or after an error) and, for errors, the message and
 * return code of the failed call.
 */
public class Resource<T> {

    public enum Status {
        SUCCESS,
        ERROR,
        LOADING
    }

    @NonNull
    public final Status status;

    @Nullable
    public final T data;

    @Nullable
    public final String message;

    public final int returnCode;

    public Resource(@NonNull Status status, @Nullable T data, @Nullable String message, int returnCode) {
        this.status = status;
        this.data = data;
        this.message = message;
        this.returnCode = returnCode;
    }

    public static <T> Resource<T> success(@Nullable T data) {
        return new Resource<>(Status.SUCCESS, data, null, 0);
    }

    public static <T> Resource<T> error(@Nullable String message, int returnCode, @Nullable T data) {
        return new Resource<>(Status.ERROR, data, message, returnCode);
    }

    public static <T> Resource<T> loading(@Nullable T data) {
        return new Resource<>(Status.LOADING, data, null, 0);
    }
}
