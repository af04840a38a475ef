package com.e_i.presse.repository;

import androidx.lifecycle.LiveData;

import com.e_i.presse.core.AppExecutors;
import com.e_i.presse.core.repository.RepositoryBase;
import com.e_i.presse.storage.preferences.ZoomStorage;

/**
 * The reading zoom chosen in the display settings (1 = unzoomed), kept by ZoomStorage.
 */
public class ZoomRepository extends RepositoryBase {

    private final ZoomStorage storage;

    public ZoomRepository(AppExecutors appExecutors, ZoomStorage zoomStorage) {
        super(appExecutors);
        this.storage = zoomStorage;
    }

    /**
     * Observable form of the zoom, for the screens that resize their text when it changes.
     */
    public LiveData<Float> getZoom() {
        return storage.loadFromStorage();
    }

    /**
     * Synchronous read, for the pages built with the current zoom (1 when nothing can be read).
     */
    public float getZoomValue() {
        Float zoom = storage.loadFromStorageSynchronized();
        return zoom != null ? zoom : 1f;
    }

    public void setZoom(float zoom) {
        storage.saveToStorage(zoom);
    }
}
