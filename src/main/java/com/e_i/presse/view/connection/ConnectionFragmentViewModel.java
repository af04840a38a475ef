/*
 * Holds the state behind the sign-in screen: email/password, Facebook and Google sign-in, account
 * creation, password reset and purchase restoration. Every action follows one pattern: it gets a
 * LiveData from a repository or helper and attaches it as a source of a MediatorLiveData. The
 * source is removed once its resource is final, and each value is re-posted, usually wrapped in
 * Event. Sign-in results also write back into UserRepository: the anonymous flag, the remembered
 * email, and the password, which is saved or cleared. Shared state such as connectionType, the
 * last email and password, and the Google device-reset flag is set by the calls themselves, so a
 * setter must run before the call that reads it.
 */
package com.e_i.presse.view.connection;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.businessmodel.ConnectionType;
import com.e_i.presse.businessmodel.PurchaseOrder;
import com.e_i.presse.businessmodel.user.User;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.core.view.Event;
import com.e_i.presse.extensions.LisaExtensionsKt;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.helpers.billing.BillingHelper;
import com.e_i.presse.helpers.googlesignin.GoogleSignInHelper;
import com.e_i.presse.repository.PurchaseOrderRepository;
import com.e_i.presse.repository.UserRepository;
import com.e_i.presse.webservice.purchase.PurchaseOrderDto;
import com.e_i.presse.webservice.user.accountcreation.CreateAccountDto;
import com.e_i.presse.webservice.user.connection.ConnectionDto;
import com.ei.utils.EiCookieManager;
import com.facebook.CallbackManager;

class ConnectionFragmentViewModel extends ViewModel {

    private final BillingHelper billingHelper;
    private final PurchaseOrderRepository orderRepository;
    private final UserRepository userRepository;
    /**
     * Taken straight from UserRepository and exposed unchanged through getUserEmail and
     * getUserPassword.
     */
    private final LiveData<String> userEmailLiveData;
    private final LiveData<String> userPasswordLiveData;
    /**
     * Posted only by disconnectUserFromOtherDevice; observers receive the ConnectionType being
     * retried.
     */
    private final MutableLiveData<ConnectionType> deviceLimitLiveData;
    private final MediatorLiveData<String> termsAndConditionsLiveData;
    private final MediatorLiveData<Event<ResourceBase<ConnectionDto>>> userConnectionLiveData;
    private final MediatorLiveData<Event<ResourceBase<CreateAccountDto>>> formSubmissionLiveData;
    private final MediatorLiveData<Event<ResourceBase<PurchaseOrderDto>>> inAppPurchaseRestorationLiveData;
    private final MediatorLiveData<ResourceBase<String>> resetEmailLiveData;
    private GoogleSignInHelper googleSignInHelper;

    private boolean fromInAppScreen;
    /**
     * Stay empty strings until connectUser runs; no other method in this class assigns them.
     */
    private String email = "";
    private String password = "";
    private boolean shouldDisplayAccountCreation;
    /**
     * Null until one of the three connect methods runs; each overwrites it before starting its
     * request.
     */
    private ConnectionType connectionType;
    /** Remise à zéro des devices lors de la connexion Google. */
    private boolean resetDevicesForGoogleConnection;
    /**
     * Nécessaire pour la connexion via Facebook.
     */
    private CallbackManager callbackManager;


    public static class Factory extends ViewModelProvider.NewInstanceFactory {

        private final UserRepository userRepository;
        private final BillingHelper billingHelper;
        private final PurchaseOrderRepository orderRepository;
        private final boolean fromInAppScreen;
        private final GoogleSignInHelper googleSignInHelper;

        public Factory(@NonNull BaseApplication application, boolean isFromInAppScreen) {
            this.userRepository = application.getUserRepository();
            this.billingHelper = application.getBillingHelper();
            this.orderRepository = application.getOrderRepository();
            this.fromInAppScreen = isFromInAppScreen ;
            this.googleSignInHelper = application.getGoogleSignInHelper();
        }

        @Override
        @NonNull
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // The cast is unchecked: a ConnectionFragmentViewModel is built whatever modelClass is
            // requested, using the dependencies captured from the application in the constructor.
            return (T) new ConnectionFragmentViewModel(userRepository, billingHelper, orderRepository, fromInAppScreen, googleSignInHelper);
        }
    }

    private ConnectionFragmentViewModel(UserRepository userRepository, BillingHelper billingHelper, PurchaseOrderRepository orderRepository, boolean fromInAppScreen, GoogleSignInHelper googleSignInHelper) {
        this.userRepository = userRepository;
        this.billingHelper = billingHelper;
        this.orderRepository = orderRepository;
        this.googleSignInHelper = googleSignInHelper;

        userConnectionLiveData = new MediatorLiveData<>();
        termsAndConditionsLiveData = new MediatorLiveData<>();
        inAppPurchaseRestorationLiveData = new MediatorLiveData<>();
        formSubmissionLiveData = new MediatorLiveData<>();

        userEmailLiveData = userRepository.getUserEmail();
        userPasswordLiveData = userRepository.getUserPassword();

        resetEmailLiveData = new MediatorLiveData<>();

        deviceLimitLiveData = new MutableLiveData<>();

        this.fromInAppScreen = fromInAppScreen;
        // Account creation is offered by default only when the screen was opened from the in-app
        // purchase flow; setShouldDisplayAccountCreation can change this later.
        shouldDisplayAccountCreation = fromInAppScreen;
        // One Facebook CallbackManager per ViewModel, dropped in onCleared.
        callbackManager = CallbackManager.Factory.create();
    }

    /**
     * Tentative de récupérer une PurchaseOrder active pour l'utilisateur courant, associé à une LiveData pour gérer la réponse.
     */
    public void restoreInAppPurchase(boolean isUserAuthenticated) {
        LiveData<ResourceBase<PurchaseOrderDto>> liveData = billingHelper.restorePurchase(isUserAuthenticated);
        inAppPurchaseRestorationLiveData.addSource(liveData, purchaseOrderResource -> {
            if (purchaseOrderResource != null) {
                // Unlike the other flows, the source is removed as soon as the resource stops
                // loading rather than when it is final; every non-null value, including loading
                // ones, is still re-posted.
                if (!purchaseOrderResource.isLoading()) {
                    inAppPurchaseRestorationLiveData.removeSource(liveData);
                }
                inAppPurchaseRestorationLiveData.postValue(new Event<>(purchaseOrderResource));
            }
        });
    }

    public void connectUser(final String email, String password, boolean hasValidatedCgu, boolean resetDevices) {
        // The repository takes resetDevices before hasValidatedCgu, the reverse of this method's
        // parameter order.
        LiveData<ResourceBase<ConnectionDto>> liveData = userRepository.connectUser(email, password, resetDevices, hasValidatedCgu);
        AnalyticsHelper.tagRegularConnection();
        this.connectionType = ConnectionType.DEFAULT;

        this.email = email;
        this.password = password;
        userConnectionLiveData.addSource(liveData, new Observer<ResourceBase<ConnectionDto>>() {
            @Override
            public void onChanged(@Nullable ResourceBase<ConnectionDto> connectionDtoResource) {
                // Runs first for every emission, so the result is posted, and the source possibly
                // removed, before any credentials are stored.
                handleConnectionCall(liveData, ConnectionType.DEFAULT);
                // Mémorisation des identifiants pour un compte réel uniquement
                if (connectionDtoResource == null || !connectionDtoResource.isSuccess() || connectionDtoResource.getData() == null || connectionDtoResource.getData().isAnonymous()) {
                    return;
                }
                userRepository.setUserEmail(email);

                // Example: on a successful sign-in whose response reports the terms as not yet
                // validated, the email is stored but the saved password is cleared.
                if (connectionDtoResource.getData().getHasValidatedCgu()) {
                    userRepository.setUserPassword(password);
                } else {
                    userRepository.setUserPassword(null);
                }
            }
        });
    }

    public void connectUserWithFacebook(String facebookToken, boolean resetDevices) {
        LiveData<ResourceBase<ConnectionDto>> liveData = userRepository.connectUserWithFacebookAccount(facebookToken, resetDevices);
        this.connectionType = ConnectionType.FACEBOOK;

        userConnectionLiveData.addSource(liveData, new Observer<ResourceBase<ConnectionDto>>() {
            @Override
            public void onChanged(@Nullable ResourceBase<ConnectionDto> connectionDtoResourceBase) {
                handleConnectionCall(liveData, ConnectionType.FACEBOOK);
            }
        });
    }

    public void connectUserWithGoogle(Intent data) {
        // Reads resetDevicesForGoogleConnection, so setResetDevicesForGoogleConnection must be
        // called before this if devices should be reset.
        LiveData<ResourceBase<ConnectionDto>> liveData = googleSignInHelper.connectUser(data, resetDevicesForGoogleConnection);
        this.connectionType = ConnectionType.GOOGLE;

        userConnectionLiveData.addSource(liveData, new Observer<ResourceBase<ConnectionDto>>() {
            @Override
            public void onChanged(@Nullable ResourceBase<ConnectionDto> connectionDtoResourceBase) {
                // The callback argument is ignored; handleConnectionCall reads the current value
                // from the source LiveData.
                handleConnectionCall(liveData, ConnectionType.GOOGLE);
            }
        });
    }

    /**
     * Shared by all three sign-in flows. It drops null sources and null values and detaches the
     * source once the resource is final. On success with data it records whether the account is
     * anonymous and flushes cookies; on error, network error or no data it clears the saved
     * password. Then it posts the resource wrapped in Event.
     */
    private void handleConnectionCall(LiveData<ResourceBase<ConnectionDto>> liveData, ConnectionType connectionType) {
        if (liveData == null) {
            return;
        }
        ResourceBase<ConnectionDto> resource = liveData.getValue();
        if (resource == null) {
            return;
        }
        if (resource.isFinal()) {
            userConnectionLiveData.removeSource(liveData);
        }

        if (resource.isSuccess() && resource.getData() != null) {
            ResourceBase<ConnectionDto> castedResource = resource;
            userRepository.setIsUserAnonymous(castedResource.getData().isAnonymous());
            LisaExtensionsKt._flush(EiCookieManager.INSTANCE);
        } else if (resource.isError() || resource.isNetworkError() || resource.isNoData()) {
            userRepository.setUserPassword(null);
        }

        // Intermediate states such as loading are posted too, so observers must check the resource
        // state themselves.
        userConnectionLiveData.postValue(new Event<>(resource));
    }

    public LiveData<ResourceBase<String>> getResetEmailLiveData() {
        return resetEmailLiveData;
    }

    public void submitUserResetEmail(String input) {
        // Empty input starts no request and posts nothing, so observers of resetEmailLiveData get
        // no feedback.
        if (StringUtils.isEmpty(input)) {
            return;
        }
        LiveData<ResourceBase<String>> liveData = userRepository.resetUserPassword(input);
        resetEmailLiveData.addSource(liveData, new Observer<ResourceBase<String>>() {
            @Override
            public void onChanged(@Nullable ResourceBase<String> stringResource) {
                if (stringResource == null) {
                    return;
                }
                if (stringResource.isFinal()) {
                    resetEmailLiveData.removeSource(liveData);
                }
                // Posted without an Event wrapper, unlike the other results.
                resetEmailLiveData.postValue(stringResource);
            }
        });
    }

    public Intent getsignInIntent() {
        // Returns null when the helper has no Google sign-in client.
        return googleSignInHelper.getGoogleSignInClient() != null ? googleSignInHelper.getGoogleSignInClient().getSignInIntent() : null;
    }

    public boolean isRealAccount() {
        return !userRepository.isUserAnonymous();
    }

    public LiveData<Event<ResourceBase<ConnectionDto>>> getUserConnection() {
        return userConnectionLiveData;
    }

    public void disconnectUserFromOtherDevice(ConnectionType connectionType) {
        // Only relays the type to observers; no request is made here.
        deviceLimitLiveData.postValue(connectionType);
    }

    public ConnectionType getConnectionType() {
        return connectionType;
    }

    public CallbackManager getCallbackManager() {
        return callbackManager;
    }

    public LiveData<String> getUserEmail() {
        return userEmailLiveData;
    }

    public LiveData<String> getUserPassword() {
        return userPasswordLiveData;
    }

    public LiveData<Event<ResourceBase<CreateAccountDto>>> getFormSubmission() {
        return formSubmissionLiveData;
    }

    public LiveData<ConnectionType> getDeviceLimitLiveData() {
        return deviceLimitLiveData;
    }

    public LiveData<String> getTermsAndConditions() {
        return termsAndConditionsLiveData;
    }

    public LiveData<Event<ResourceBase<PurchaseOrderDto>>> getInAppPurchaseRestoration() {
        return inAppPurchaseRestorationLiveData;
    }

    public boolean isFromInAppScreen() {
        return fromInAppScreen;
    }

    public void setCurrentPurchaseOrder(PurchaseOrder purchaseOrder) {
        orderRepository.setPurchaseOrder(purchaseOrder);
    }

    public void submitUserData(int title, String lastName, String firstName, String email, String password, boolean hasValidatedCgu, boolean hasAuthorizedWebsiteEmailing, boolean hasAuthorizedPartnersEmailing, boolean isUserAuthenticated) {
        LiveData<ResourceBase<CreateAccountDto>> liveData = userRepository.createUserAccount(title, lastName, firstName, email, password, hasValidatedCgu, hasAuthorizedWebsiteEmailing, hasAuthorizedPartnersEmailing);
        // The email and password parameters shadow the fields of the same name, so account
        // creation never changes getEmail or getPassword.
        formSubmissionLiveData.addSource(liveData, new Observer<ResourceBase<CreateAccountDto>>() {
            @Override
            public void onChanged(@Nullable ResourceBase<CreateAccountDto> connectionDtoResource) {
                if (connectionDtoResource == null) {
                    return;
                }
                // Credentials are written only once the result is final: on success the account is
                // stored as real and tagged in analytics; on failure only the password is cleared.
                if (connectionDtoResource.isFinal()) {
                    formSubmissionLiveData.removeSource(liveData);
                    if (connectionDtoResource.isSuccess()) {
                        userRepository.setUserEmail(email);
                        userRepository.setUserPassword(password);
                        userRepository.setIsUserAnonymous(false);
                        tagClickCreationUserAccount();
                    } else {
                        userRepository.setUserPassword(null);
                    }
                }
                // Every non-null state is re-posted, including loading ones, after the repository
                // updates above.
                formSubmissionLiveData.postValue(new Event<>(connectionDtoResource));
            }
        });
    }

    public void setCurrentUser(User user) {
        userRepository.setCurrentUser(user);
    }

    public void logOutOfFacebookIfConnected() {
        userRepository.disconnectUserFromFacebook();
    }

    @Override
    public void onCleared() {
        // After clearing, getCallbackManager returns null.
        if (callbackManager != null) {
            callbackManager = null;
        }
        super.onCleared();
    }

    /**
     * Returns the email from the last connectUser call, or an empty string before one.
     */
    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }

    public void setResetDevicesForGoogleConnection(boolean resetDevicesForGoogleConnection) {
        this.resetDevicesForGoogleConnection = resetDevicesForGoogleConnection;
    }

    public void tagClickCreationUserAccount() {
        AnalyticsHelper.tagClickCreationUserAccount();
    }

    public void tagFacebookConnection() {
        AnalyticsHelper.tagFacebookConnection();
    }

    public void tagGoogleConnection() {
        AnalyticsHelper.tagGoogleConnection();
    }

    public void tagPasswordForgotten() {
        AnalyticsHelper.tagPasswordForgotten();
    }

    public boolean shouldDisplayAccountCreation() {
        return shouldDisplayAccountCreation;
    }

    public void setShouldDisplayAccountCreation(boolean shouldDisplayAccountCreation) {
        this.shouldDisplayAccountCreation = shouldDisplayAccountCreation;
    }
}
