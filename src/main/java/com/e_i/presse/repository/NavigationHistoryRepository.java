/*
 * Keeps navigation history and its settings in preference storage. The history list is read as
 * LiveData and written straight through to storage, while the settings are cached in memory after
 * their first synchronous load. setHistorySettings updates the cache and the storage together, so
 * later getHistorySettings calls return the new value without reloading.
 */
package com.e_i.presse.repository;

import androidx.lifecycle.LiveData;

import com.e_i.presse.core.AppExecutors;
import com.e_i.presse.businessmodel.editorial.history.ContentHistory;
import com.e_i.presse.businessmodel.editorial.history.HistorySettings;
import com.e_i.presse.core.repository.RepositoryBase;
import com.e_i.presse.storage.preferences.NavigationHistorySettingsStorage;
import com.e_i.presse.storage.preferences.NavigationHistoryStorage;

import java.util.List;

public class NavigationHistoryRepository extends RepositoryBase {

    private final NavigationHistorySettingsStorage historySettingsStorage;
    private final NavigationHistoryStorage historyStorage;

    /**
     * Null until getHistorySettings loads it or setHistorySettings assigns it.
     */
    private HistorySettings historySettings;

    public NavigationHistoryRepository(AppExecutors appExecutors,
                                       NavigationHistorySettingsStorage historySettingsStorage,
                                       NavigationHistoryStorage historyStorage) {
        super(appExecutors);

        this.historySettingsStorage = historySettingsStorage;
        this.historyStorage = historyStorage;
    }

    public LiveData<List<ContentHistory>> getContentHistory() {
        return this.historyStorage.loadFromStorage();
    }

    public HistorySettings getHistorySettings() {
        // Loaded only when the cache is null; if storage returns null, the next call loads again.
        if(this.historySettings == null)
            this.historySettings = this.historySettingsStorage.loadFromStorageSynchronized();
        return this.historySettings;
    }

    public void resetContentHistory() {
        // Clears the history by saving null; what storage keeps for null is decided by
        // NavigationHistoryStorage.
        this.setContentHistory(null);
    }

    public void setContentHistory(List<ContentHistory> contentHistory) {
        this.historyStorage.saveToStorage(contentHistory);
    }

    public void setHistorySettings(HistorySettings historySettings) {
        this.historySettings = historySettings;
        this.historySettingsStorage.saveToStorage(historySettings);
    }
}
