package com.e_i.presse.core.repository;

import androidx.annotation.Nullable;

/**
 * State before any request: neither loading nor final, and without data.
 */
public class ResourceInitial<T> extends ResourceBase<T> {

    @Nullable
    @Override
    public T getData() {
        return null;
    }
}
