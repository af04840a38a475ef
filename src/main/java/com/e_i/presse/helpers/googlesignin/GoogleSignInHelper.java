/*
 * Builds a Google sign-in client once the user consents, and turns the sign-in result carried by
 * an activity-result Intent into a server connection through UserRepository. setUserConsent must
 * run with consent before connectUser, because connectUser returns null while consent or a built
 * client is missing. The caller launches sign-in with the client from getGoogleSignInClient and
 * passes the returned Intent to connectUser. The consent and initialization flags are static, so
 * every instance shares them, while each instance holds its own client.
 */
package com.e_i.presse.helpers.googlesignin;

import android.app.Application;
import android.content.Intent;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.e_i.presse.R;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.core.repository.ResourceError;
import com.e_i.presse.repository.UserRepository;
import com.e_i.presse.webservice.user.connection.ConnectionDto;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.Scopes;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;

public class GoogleSignInHelper {
    private GoogleSignInClient googleSignInClient;

    /**
     * Static, so one successful build marks every instance as initialized; setUserConsent
     * therefore also checks this instance's client for null, so a new instance still builds its
     * own.
     */
    private static boolean wasInitialized = false;
    private static boolean hasConsent = false;

    private UserRepository userRepository;

    public GoogleSignInHelper(UserRepository userRepository) {
        this.userRepository = userRepository;
    }

    /**
     * When the task yields an account, its server auth code goes to the repository and the
     * repository's LiveData is returned directly. On ApiException the local LiveData receives an
     * error with an empty message and the status code. If the account is null, the local LiveData
     * is returned and never gets a value.
     */
    @SuppressWarnings("ConstantConditions")
    private LiveData<ResourceBase<ConnectionDto>> handleSignInResult(Task<GoogleSignInAccount> completedTask, boolean useGoogleCredentials) {
        final MutableLiveData<ResourceBase<ConnectionDto>> resultLiveData = new MutableLiveData<>();
        try {
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            if (account != null) {
                String authCode = account.getServerAuthCode();

                return userRepository.connectUserWithGoogleAccount(authCode, useGoogleCredentials);
            }
        } catch (ApiException e) {
            resultLiveData.postValue(new ResourceError<ConnectionDto>("", e.getStatusCode()));
        }
        return resultLiveData;
    }

    public LiveData<ResourceBase<ConnectionDto>> connectUser(Intent data, boolean useGoogleCredentials) {
        // Without consent or a built client this returns null rather than a LiveData, so callers
        // must check for null.
        if (hasConsent && wasInitialized) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            return handleSignInResult(task, useGoogleCredentials);
        }
        return null;
    }

    public GoogleSignInClient getGoogleSignInClient() {
        return googleSignInClient;
    }

    /**
     * Consent is stored first, so withdrawing it makes later connectUser calls return null while
     * the existing client is kept. A client is built only when consent is given and none exists
     * yet. Requesting a server auth code with the server_client_id string is what lets
     * handleSignInResult get a code for the backend. Any exception while building leaves
     * wasInitialized false, so a later call tries again.
     */
    public void setUserConsent(Application application, boolean hasUserConsent) {
        hasConsent = hasUserConsent;
        if (hasUserConsent && (!wasInitialized || googleSignInClient == null)) {
            try {
                GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestScopes(new Scope(Scopes.EMAIL), new Scope(Scopes.PROFILE))
                        .requestServerAuthCode(application.getBaseContext().getString(R.string.server_client_id))
                        .requestEmail()
                        .requestProfile()
                        .build();
                googleSignInClient = GoogleSignIn.getClient(application, gso);
                wasInitialized = true;
            } catch (Exception ignore) {
                wasInitialized = false;
            }
        }
    }

}
