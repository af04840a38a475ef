/*
 * Turns user-profile repository requests into long-lived MediatorLiveData outputs that a profile
 * fragment observes through read-only getters. Each action method gets a fresh LiveData from a
 * repository and attaches it as a source of the matching mediator. It then forwards values and
 * detaches that source once a value reports isFinal. The Factory reads the repositories and helper
 * from the BaseApplication and passes them to the private constructor. updateForm shares one
 * user-data request across three mediators: form mode, terms text and the full resource.
 */
package com.e_i.presse.view.profile;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.businessmodel.Town;
import com.e_i.presse.businessmodel.user.User;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.core.view.Event;
import com.e_i.presse.helpers.readlater.ReadLaterHelper;
import com.e_i.presse.repository.TownRepository;
import com.e_i.presse.repository.UserRepository;
import com.e_i.presse.webservice.user.customerArea.UserDataDto;

import java.util.List;

class UserProfileFragmentViewModel extends ViewModel {

    /**
     * Gives the private constructor the application's repositories and helper. These are read
     * once, when the Factory is built, so a Factory reuses the same instances for every view model
     * it creates.
     */
    public static class Factory extends ViewModelProvider.NewInstanceFactory {

        private final UserRepository userRepository;
        private final TownRepository townRepository;
        private final ReadLaterHelper readLaterHelper;

        public Factory(@NonNull final BaseApplication application) {

            this.userRepository = application.getUserRepository();
            this.townRepository = application.getTownRepository();
            this.readLaterHelper = application.getReadLaterHelper();
        }

        /**
         * modelClass is not checked and this view model is always built, so the unchecked cast
         * holds only when the caller asks for UserProfileFragmentViewModel.
         */
        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            //noinspection unchecked
            return (T) new UserProfileFragmentViewModel(this.userRepository, this.townRepository, this.readLaterHelper);
        }
    }

    private final UserRepository userRepository;
    private final TownRepository townRepository;
    private final ReadLaterHelper readLaterHelper;
    /**
     * Each mediator starts empty and gets values only from sources added by the action methods, so
     * observers see nothing until the matching method has run.
     */
    private final MediatorLiveData<Integer> formModeLiveData;
    private final MediatorLiveData<String> conditionsAndTermsLiveData;
    private final MediatorLiveData<ResourceBase<UserDataDto>> userLiveData;
    private final MediatorLiveData<List<Town>> frenchTownsLiveData;
    private final MediatorLiveData<Event<ResourceBase<String>>> formSubmissionLiveData;
    private final MediatorLiveData<ResourceBase<String>> logoutLiveData;
    private final MediatorLiveData<ResourceBase<String>> passwordChangeLiveData;
    /**
     * Taken straight from the repository in the constructor rather than fed through a mediator, so
     * no method here changes it.
     */
    private final LiveData<String> userPasswordLiveData;

    public LiveData<String> getConditionsAndTerms() {
        return conditionsAndTermsLiveData;
    }

    public LiveData<Integer> getFormMode() {
        return formModeLiveData;
    }

    public LiveData<Event<ResourceBase<String>>> getFormSubmission() {
        return formSubmissionLiveData;
    }

    public LiveData<List<Town>> getFrenchTowns() {
        return frenchTownsLiveData;
    }

    public LiveData<ResourceBase<String>> getLogout() {
        return logoutLiveData;
    }

    public LiveData<ResourceBase<String>> getPasswordChange() {
        return passwordChangeLiveData;
    }

    public LiveData<ResourceBase<UserDataDto>> getUser() {
        return userLiveData;
    }

    public LiveData<String> getUserPassword() {
        return userPasswordLiveData;
    }

    /**
     * Each call starts a new logout request and adds it as a source. Every non-null value,
     * including non-final ones, is forwarded, and the first final value detaches the source.
     */
    public void logoutUser() {
        final LiveData<ResourceBase<String>> liveData = this.userRepository.logoutUser();
        this.logoutLiveData.addSource(liveData, new Observer<ResourceBase<String>>() {

            @Override
            public void onChanged(@Nullable final ResourceBase<String> stringResource) {

                if (stringResource != null) {

                    if (stringResource.isFinal()) {

                        // The source is detached before the post, so the final value itself is
                        // still delivered; null values are dropped without detaching.
                        logoutLiveData.removeSource(liveData);
                    }

                    logoutLiveData.postValue(stringResource);
                }
            }
        });
    }

    /**
     * Follows the same pattern as logoutUser, with the repository request and
     * passwordChangeLiveData as its output.
     */
    public void modifyUserPassword(final String currentPassword, final String newPassword, final boolean isUserAuthenticated) {
        final LiveData<ResourceBase<String>> liveData = this.userRepository.modifyUsersPassword(currentPassword, newPassword);
        this.passwordChangeLiveData.addSource(liveData, new Observer<ResourceBase<String>>() {

            @Override
            public void onChanged(@Nullable final ResourceBase<String> stringResource) {

                if (stringResource != null) {

                    if (stringResource.isFinal()) {

                        passwordChangeLiveData.removeSource(liveData);
                    }

                    passwordChangeLiveData.postValue(stringResource);
                }
            }
        });
    }

    /**
     * userPassword may be null and is handed to the repository unchanged. Each forwarded value,
     * non-final ones included, is wrapped in a new Event before posting.
     */
    public void submitUserData(final User userData, @Nullable String userPassword, final boolean hasValidatedCgu) {
        final LiveData<ResourceBase<String>> liveData = this.userRepository.sendUserData(userData, userPassword, hasValidatedCgu);
        this.formSubmissionLiveData.addSource(liveData, new Observer<ResourceBase<String>>() {

            @Override
            public void onChanged(@Nullable final ResourceBase<String> stringResource) {

                if (stringResource != null) {

                    if (stringResource.isFinal()) {

                        formSubmissionLiveData.removeSource(liveData);
                    }

                    formSubmissionLiveData.postValue(new Event<>(stringResource));
                }
            }
        });
    }

    /**
     * Three observers share one request. Form mode and terms take only a final success whose data
     * is non-null; on failure they keep their previous value. userLiveData gets every non-null
     * value, loading states included.
     */
    public void updateForm() {
        final LiveData<ResourceBase<UserDataDto>> liveData = this.userRepository.getUserData();
        this.formModeLiveData.addSource(liveData, new Observer<ResourceBase<UserDataDto>>() {

            @Override
            public void onChanged(@Nullable final ResourceBase<UserDataDto> userDataDtoResource) {

                // For example, a non-final value is skipped here, while a final failure detaches
                // the source but posts nothing, so the form mode stays as it was.
                if (userDataDtoResource != null && userDataDtoResource.isFinal()) {

                    formModeLiveData.removeSource(liveData);

                    if (userDataDtoResource.isSuccess() && userDataDtoResource.getData() != null) {

                        formModeLiveData.postValue(userDataDtoResource.getData().getFormMode());
                    }
                }
            }
        });
        // Each mediator removes its own source, so one detaching never stops the other two from
        // receiving the same final value.
        this.conditionsAndTermsLiveData.addSource(liveData, new Observer<ResourceBase<UserDataDto>>() {

            @Override
            public void onChanged(@Nullable final ResourceBase<UserDataDto> userDataDtoResource) {

                if (userDataDtoResource != null && userDataDtoResource.isFinal()) {

                    conditionsAndTermsLiveData.removeSource(liveData);

                    if (userDataDtoResource.isSuccess() && userDataDtoResource.getData() != null) {

                        conditionsAndTermsLiveData.postValue(userDataDtoResource.getData().getCgu());
                    }
                }
            }
        });
        this.userLiveData.addSource(liveData, new Observer<ResourceBase<UserDataDto>>() {

            @Override
            public void onChanged(@Nullable final ResourceBase<UserDataDto> userDataDtoResource) {

                if (userDataDtoResource != null) {

                    if (userDataDtoResource.isFinal()) {

                        userLiveData.removeSource(liveData);
                    }

                    userLiveData.postValue(userDataDtoResource);
                }
            }
        });
    }

    /**
     * When StringUtils.isEmpty reports the postal code empty, no request is made and the town list
     * keeps whatever it last held.
     */
    public void updateFrenchTowns(final String postalCode) {

        if (! StringUtils.isEmpty(postalCode)) {

            final LiveData<ResourceBase<List<Town>>> liveData = this.townRepository.getTownsByPostalCode(postalCode);
            this.frenchTownsLiveData.addSource(liveData, new Observer<ResourceBase<List<Town>>>() {

                @Override
                public void onChanged(@Nullable final ResourceBase<List<Town>> listResource) {

                    // Non-final values are ignored entirely; only the final one is acted on.
                    if (listResource != null && listResource.isFinal()) {

                        frenchTownsLiveData.removeSource(liveData);

                        if (listResource.isSuccess() && listResource.getData() != null) {

                            frenchTownsLiveData.postValue(listResource.getData());
                        } else {

                            // A failed lookup, or one with null data, posts null, so observers of
                            // getFrenchTowns must handle a null list as well as an empty one.
                            frenchTownsLiveData.postValue(null);
                        }
                    }
                }
            });
        }
    }

    /**
     * Private, so instances come only through the Factory.
     */
    private UserProfileFragmentViewModel(final UserRepository userRepository,
                                         final TownRepository townRepository,
                                         final ReadLaterHelper readLaterHelper) {
        this.userRepository = userRepository;
        this.townRepository = townRepository;
        this.readLaterHelper = readLaterHelper;
        this.formModeLiveData = new MediatorLiveData<>();
        this.conditionsAndTermsLiveData = new MediatorLiveData<>();
        this.userLiveData = new MediatorLiveData<>();
        this.frenchTownsLiveData = new MediatorLiveData<>();
        this.formSubmissionLiveData = new MediatorLiveData<>();
        this.logoutLiveData = new MediatorLiveData<>();
        this.passwordChangeLiveData = new MediatorLiveData<>();
        this.userPasswordLiveData = this.userRepository.getUserPassword();
    }
}
