package com.e_i.presse.repository;

import androidx.lifecycle.LiveData;

import com.e_i.presse.core.AppExecutors;
import com.e_i.presse.core.repository.RepositoryBase;
import com.e_i.presse.storage.preferences.ThemeStorage;

/**
 * The theme chosen in the display settings, kept by ThemeStorage, as a night mode of
 * AppCompatDelegate: -1 follows the system, 1 light, 2 dark. MainActivity applies it.
 */
public class ThemeRepository extends RepositoryBase {

    private final ThemeStorage storage;

    public ThemeRepository(AppExecutors appExecutors, ThemeStorage themeStorage) {
        super(appExecutors);
        this.storage = themeStorage;
    }

    public LiveData<Integer> getTheme() {
        return storage.loadFromStorage();
    }

    public void setTheme(int theme) {
        storage.saveToStorage(theme);
    }
}
