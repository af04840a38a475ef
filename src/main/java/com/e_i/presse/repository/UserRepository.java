package com.e_i.presse.repository;

import android.os.Looper;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.e_i.presse.businessmodel.user.User;
import com.e_i.presse.businessmodel.user.UserCapabilities;
import com.e_i.presse.core.AppExecutors;
import com.e_i.presse.core.repository.RepositoryBase;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.storage.preferences.AnonymousAccountStorage;
import com.e_i.presse.storage.preferences.RGPDOptOutStorage;
import com.e_i.presse.storage.preferences.UserCapabilitiesStorage;
import com.e_i.presse.storage.preferences.UserEmailStorage;
import com.e_i.presse.storage.preferences.UserPasswordStorage;
import com.e_i.presse.webservice.user.accountcreation.CreateAccountDto;
import com.e_i.presse.webservice.user.accountcreation.CreateAccountWebservice;
import com.e_i.presse.webservice.user.accountcreation.SendUserDataWebservice;
import com.e_i.presse.webservice.user.capabilities.UserCapabilitiesWebservice;
import com.e_i.presse.webservice.user.connection.AutoConnectWebservice;
import com.e_i.presse.webservice.user.connection.ConnectionDto;
import com.e_i.presse.webservice.user.connection.ConnectionWebservice;
import com.e_i.presse.webservice.user.connection.ExternalAccountConnectionWebservice;
import com.e_i.presse.webservice.user.connection.LogoutWebservice;
import com.e_i.presse.webservice.user.customerArea.UserDataDto;
import com.e_i.presse.webservice.user.customerArea.UserDataWebservice;
import com.e_i.presse.webservice.user.password.ModifyPasswordWebservice;
import com.e_i.presse.webservice.user.password.ResetPasswordWebservice;
import com.ei.session.EISessionManager;
import com.facebook.AccessToken;
import com.facebook.Profile;

/**
 * The user of the app: the account signed in during this session (null when none), the
 * identifiers kept on the device to sign in again at launch (e-mail, password, whether the account
 * is an anonymous one made by an in-app purchase), the capabilities the server gives the user and
 * the opt-out of the audience measurement. Connection, account and password calls go to the
 * profile web services; the session they open is the cookie of the web services.
 */
public class UserRepository extends RepositoryBase {

    private final MutableLiveData<User> currentUser = new MutableLiveData<>();
    private final UserEmailStorage emailStorage;
    private final UserPasswordStorage passwordStorage;
    private final AnonymousAccountStorage anonymousAccountStorage;
    private final UserCapabilitiesStorage userCapabilitiesStorage;
    private final RGPDOptOutStorage optOutStorage;

    public UserRepository(AppExecutors appExecutors, UserEmailStorage emailStorage, UserPasswordStorage passwordStorage,
                          AnonymousAccountStorage anonymousAccountStorage, UserCapabilitiesStorage userCapabilitiesStorage,
                          RGPDOptOutStorage optOutStorage) {
        super(appExecutors);
        this.emailStorage = emailStorage;
        this.passwordStorage = passwordStorage;
        this.anonymousAccountStorage = anonymousAccountStorage;
        this.userCapabilitiesStorage = userCapabilitiesStorage;
        this.optOutStorage = optOutStorage;
    }

    //region Current user

    /**
     * The signed-in user, null while nobody is signed in.
     */
    public LiveData<User> getCurrentUser() {
        return currentUser;
    }

    @Nullable
    public User getCurrentUserValue() {
        return currentUser.getValue();
    }

    /**
     * Set at once on the main thread, so a read right after sees the new user.
     */
    public void setCurrentUser(@Nullable User user) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            currentUser.setValue(user);
        } else {
            currentUser.postValue(user);
        }
    }

    public boolean isUserAnonymous() {
        final Boolean anonymous = anonymousAccountStorage.loadFromStorageSynchronized();
        return anonymous != null && anonymous;
    }

    public void setIsUserAnonymous(boolean isAnonymous) {
        anonymousAccountStorage.saveToStorage(isAnonymous);
    }
    //endregion

    //region Stored identifiers

    public LiveData<String> getUserEmail() {
        return emailStorage.loadFromStorage();
    }

    public LiveData<String> getUserPassword() {
        return passwordStorage.loadFromStorage();
    }

    /**
     * Synchronous read of the stored e-mail, for the connection at launch.
     */
    @Nullable
    public String getUserEmailStorage() {
        return emailStorage.loadFromStorageSynchronized();
    }

    @Nullable
    public String getUserPasswordStorage() {
        return passwordStorage.loadFromStorageSynchronized();
    }

    public void setUserEmail(@Nullable String email) {
        emailStorage.saveToStorage(email);
    }

    /**
     * Null or "" erases the stored password.
     */
    public void setUserPassword(@Nullable String password) {
        passwordStorage.saveToStorage(password);
    }
    //endregion

    //region Capabilities and opt-out

    /**
     * Asks the server what the current session may do.
     */
    public LiveData<ResourceBase<UserCapabilities>> getUserCapabilities() {
        return startWebService(new UserCapabilitiesWebservice());
    }

    /**
     * The capabilities last stored, null when none were.
     */
    @Nullable
    public UserCapabilities getUserCapabilitiesValue() {
        return userCapabilitiesStorage.loadFromStorageSynchronized();
    }

    public void setUserCapabilities(@Nullable UserCapabilities userCapabilities) {
        userCapabilitiesStorage.saveToStorage(userCapabilities);
    }

    public Boolean checkIfUserIsOptOut() {
        return optOutStorage.loadFromStorageSynchronized();
    }

    public void storeIfUserIsOptOut(boolean isOptOut) {
        optOutStorage.saveToStorage(isOptOut);
    }
    //endregion

    //region Connection

    public LiveData<ResourceBase<ConnectionDto>> connectUser(String email, String password, boolean resetDevices, boolean hasValidatedCgu) {
        return keepConnectedUser(startWebService(new ConnectionWebservice(email, password, resetDevices, hasValidatedCgu)));
    }

    /**
     * The account of the session cookie; anonymous when the session has none.
     */
    public LiveData<ResourceBase<ConnectionDto>> autoConnect() {
        return keepConnectedUser(startWebService(new AutoConnectWebservice()));
    }

    public LiveData<ResourceBase<ConnectionDto>> connectUserWithFacebookAccount(String facebookToken, boolean resetDevices) {
        return keepConnectedUser(startWebService(ExternalAccountConnectionWebservice.facebook(facebookToken, resetDevices)));
    }

    public LiveData<ResourceBase<ConnectionDto>> connectUserWithGoogleAccount(String authCode, boolean useGoogleCredentials) {
        return keepConnectedUser(startWebService(ExternalAccountConnectionWebservice.google(authCode, useGoogleCredentials)));
    }

    /**
     * Closes the session: at once nobody is signed in on the device any more (user, stored
     * password, anonymous flag and capabilities erased; the e-mail stays for the form), then, once
     * the server has answered, the session's cookies and timer are cleared and the user's observers
     * told again.
     */
    public LiveData<ResourceBase<String>> logoutUser() {
        setCurrentUser(null);
        setUserPassword(null);
        setIsUserAnonymous(false);
        setUserCapabilities(null);
        final LiveData<ResourceBase<String>> liveData = startWebService(new LogoutWebservice());
        liveData.observeForever(new Observer<ResourceBase<String>>() {
            @Override
            public void onChanged(@Nullable ResourceBase<String> resource) {
                if (resource != null && resource.isFinal()) {
                    liveData.removeObserver(this);
                    EISessionManager.cleanSession();
                    // Told again once the session is closed, unless someone signed in since:
                    // what follows the user (rights, kiosk) is asked again without it.
                    if (getCurrentUserValue() == null) {
                        setCurrentUser(null);
                    }
                }
            }
        });
        return liveData;
    }

    /**
     * Ends the Facebook log-in kept by the Facebook SDK on the device.
     */
    public void disconnectUserFromFacebook() {
        if (AccessToken.getCurrentAccessToken() != null) {
            AccessToken.setCurrentAccessToken(null);
            Profile.setCurrentProfile(null);
        }
    }

    /**
     * A successful connection to a real account whose terms of use are validated makes it the
     * current user and starts the session timer.
     */
    private LiveData<ResourceBase<ConnectionDto>> keepConnectedUser(final LiveData<ResourceBase<ConnectionDto>> liveData) {
        liveData.observeForever(new Observer<ResourceBase<ConnectionDto>>() {
            @Override
            public void onChanged(@Nullable ResourceBase<ConnectionDto> resource) {
                if (resource != null && resource.isFinal()) {
                    liveData.removeObserver(this);
                    final ConnectionDto connection = resource.getData();
                    if (resource.isSuccess() && connection != null && !connection.isAnonymous()
                            && connection.getHasValidatedCgu() && connection.getUser() != null) {
                        setCurrentUser(connection.getUser());
                        EISessionManager.initializeSessionTimer();
                    }
                }
            }
        });
        return liveData;
    }
    //endregion

    //region Account

    public LiveData<ResourceBase<CreateAccountDto>> createUserAccount(int title, String lastName, String firstName, String email, String password,
                                                                     boolean hasValidatedCgu, boolean hasAuthorizedWebsiteEmailing,
                                                                     boolean hasAuthorizedPartnersEmailing) {
        return startWebService(new CreateAccountWebservice(title, lastName, firstName, email, password, hasValidatedCgu,
                hasAuthorizedWebsiteEmailing, hasAuthorizedPartnersEmailing));
    }

    /**
     * Sends a reset link to the e-mail; the result is the server's message.
     */
    public LiveData<ResourceBase<String>> resetUserPassword(String email) {
        return startWebService(new ResetPasswordWebservice(email));
    }

    public LiveData<ResourceBase<String>> modifyUsersPassword(String currentPassword, String newPassword) {
        return startWebService(new ModifyPasswordWebservice(currentPassword, newPassword));
    }

    /**
     * The profile form of the signed-in user.
     */
    public LiveData<ResourceBase<UserDataDto>> getUserData() {
        return startWebService(new UserDataWebservice());
    }

    /**
     * Sends the profile form; the user carries the name and e-mail, the fields it doesn't hold go
     * empty.
     */
    public LiveData<ResourceBase<String>> sendUserData(User userData, @Nullable String userPassword, boolean hasValidatedCgu) {
        final String email = userData.getEmail() != null ? userData.getEmail() : "";
        return startWebService(new SendUserDataWebservice(email, userPassword != null ? userPassword : "", 0, "", "", "",
                hasValidatedCgu, false, false, userData.getName(), 0, "", "", "", "", ""));
    }
    //endregion
}
