/*
 * Keeps the user's capabilities, seeded from the repository's stored copy and refreshed from the
 * repository, and exposes three flags as LiveData and the rest as boolean getters. Each boolean
 * getter first calls checkIfUserCapabilitiesShouldBeRefresh, which starts a fetch when the data is
 * not valid or is older than CACHE_DURATION hours. A successful final fetch replaces data, stores
 * it and posts the new flags. invalidate marks the data stale and posts null to the LiveData
 * flags.
 */
package com.e_i.presse.helpers.user;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.e_i.presse.SessionData;
import com.e_i.presse.businessmodel.user.UserCapabilities;
import com.e_i.presse.core.extensions.DateExtensionKt;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.helpers.notification.OneSignalHelper;
import com.e_i.presse.repository.UserRepository;

import java.util.Date;

public class UserCapabilitiesHelper {

    // region Private Members
    private final int CACHE_DURATION = 1; //In hour
    private final UserRepository userRepository;
    private MutableLiveData<Boolean> promoteInAppButtonLiveData;
    private MutableLiveData<Boolean> promoteKioskLiveData;
    private MutableLiveData<Boolean> automaticDownloadLiveData;
    private UserCapabilities data;

    /**
     * Set only after a successful fetch, so it stays null until the first one succeeds.
     */
    private Date lastUpdateDate;
    /**
     * Starts false, so the stored copy loaded in the constructor is still refetched on the first
     * refresh check.
     */
    private boolean isValid;
    // endregion

    // region Constructor
    public UserCapabilitiesHelper(UserRepository userRepository) {
        this.userRepository = userRepository;
        promoteKioskLiveData = new MutableLiveData<>();
        promoteInAppButtonLiveData = new MutableLiveData<>();
        automaticDownloadLiveData = new MutableLiveData<>();

        // Init with Cache
        data = userRepository.getUserCapabilitiesValue();
        // Posting the stored flags lets observers get values before any network result arrives.
        if (data != null) {
            promoteKioskLiveData.postValue(data.shouldPromoteInAppKiosk);
            promoteInAppButtonLiveData.postValue(data.shouldPromoteInAppButton);
            automaticDownloadLiveData.postValue(data.isAutoDownloadActivated);
        }
    }
    // endregion


    // region Private Methods
    private void checkResource() {
        final LiveData<ResourceBase<UserCapabilities>> liveData = userRepository.getUserCapabilities();
        liveData.observeForever(new Observer<ResourceBase<UserCapabilities>>() {
            @Override
            public void onChanged(@Nullable final ResourceBase<UserCapabilities> userCapabilitiesResourceBase) {
                // Non-final resources are ignored; the observer removes itself on the final one so
                // it stops receiving updates after one result.
                if (userCapabilitiesResourceBase != null && userCapabilitiesResourceBase.isFinal()) {
                    liveData.removeObserver(this);
                    UserCapabilities newUserCapabilities = userCapabilitiesResourceBase.getData();
                    // On failure, data, isValid and lastUpdateDate stay unchanged, so the next
                    // refresh check starts another fetch.
                    if (userCapabilitiesResourceBase.isSuccess() && newUserCapabilities != null) {
                        data = newUserCapabilities;
                        isValid = true;
                        lastUpdateDate = new Date();
                        storeData();
                        promoteInAppButtonLiveData.postValue(data.shouldPromoteInAppButton);
                        promoteKioskLiveData.postValue(data.shouldPromoteInAppKiosk);
                        automaticDownloadLiveData.postValue(data.isAutoDownloadActivated);
                        if (!SessionData.hasUserPurchasedInAppInThisSession())
                            OneSignalHelper.triggerAnonymousUser(userRepository.getCurrentUserValue() != null, userRepository.isUserAnonymous(), data.mustHandleAsSubscribed);
                        if (!data.shouldPromoteInAppButton)
                            AnalyticsHelper.setUserSubscribed();
                    }
                }
            }
        });
    }

    private void storeData() {
        userRepository.setUserCapabilities(data);
    }
    // endregion

    // region Public Methods
    public void checkIfUserCapabilitiesShouldBeRefresh() {
        // Example: with a last update at 10:00 and a one-hour duration, a check at 11:01 is after
        // 11:00 and triggers a fetch; a check at 10:30 does not.
        if (!isValid ||
                (lastUpdateDate != null
                        && new Date().after(DateExtensionKt._addHours(lastUpdateDate, CACHE_DURATION)))) {
            checkResource();
        }
    }

    public void invalidate() {
        isValid = false;
        // Only the LiveData flags are cleared; data is kept, so the boolean getters still answer
        // from it until a new fetch succeeds.
        promoteInAppButtonLiveData.postValue(null);
        promoteKioskLiveData.postValue(null);
        automaticDownloadLiveData.postValue(null);
    }

    public LiveData<Boolean> shouldPromoteInAppKiosk() {
        return promoteKioskLiveData;
    }

    public LiveData<Boolean> shouldPromoteInAppButton() {
        return promoteInAppButtonLiveData;
    }

    public boolean shouldAdsBeDisplayed() {
        checkIfUserCapabilitiesShouldBeRefresh();
        // Without any data, ads default to shown, subscriber handling to false and essential to
        // true.
        return data == null ? true : data.shouldDisplayAds;
    }

    public boolean handleAsSubscriber() {
        checkIfUserCapabilitiesShouldBeRefresh();
        return data != null && data.mustHandleAsSubscribed;
    }

    public boolean handleHasEssential() {
        checkIfUserCapabilitiesShouldBeRefresh();
        return data == null ? true : data.isEssential;
    }

    public boolean checkIfUserIsAuthenticated() {
        // Reads the current value of the user LiveData; a null value counts as not authenticated.
        return userRepository.getCurrentUser().getValue() == null ? false : true;
    }
    // endregion
}
