/*
 * Wraps UserActionsStorage, offering the stored user actions as LiveData or as a synchronous
 * value, and saving new values through the same storage.
 */
package com.e_i.presse.repository;

import androidx.lifecycle.LiveData;

import com.e_i.presse.core.AppExecutors;
import com.e_i.presse.businessmodel.user.UserActions;
import com.e_i.presse.core.repository.RepositoryBase;
import com.e_i.presse.storage.preferences.UserActionsStorage;

public class UserActionsRepository extends RepositoryBase {

    private final UserActionsStorage storage;

    public UserActionsRepository(AppExecutors appExecutors, UserActionsStorage userInteractionStorage) {
        super(appExecutors);

        this.storage = userInteractionStorage;
    }

    public LiveData<UserActions> getUserActions() {
        return this.storage.loadFromStorage();
    }

    public UserActions getUserActionsValue() {
        // Reads storage directly on the calling thread instead of returning LiveData.
        return this.storage.loadFromStorageSynchronized();
    }

    public void setUserActions(UserActions userInteraction) {
        this.storage.saveToStorage(userInteraction);
    }
}
