/*
 * Runs the sign-in and account-creation screen on top of ConnectionFragmentViewModel. Clicks check
 * the form fields and call the view model, whose results arrive as one-shot events in the
 * observers set in onViewCreated; those observers toggle the loading view and show errors. A
 * successful creation signs in with the chosen e-mail and password. A successful sign-in stores
 * the user, then either restores the in-app purchase or tells the host. The host shows the terms
 * when asked and reports acceptance through userHasValidatedCgu, and the Google sign-in returns
 * through onActivityResult.
 */
package com.e_i.presse.view.connection;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.e_i.presse.ApplicationData;
import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.SessionData;
import com.e_i.presse.businessmodel.ConnectionType;
import com.e_i.presse.businessmodel.user.UserAuthorisation;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.core.view.DialogFragmentBase;
import com.e_i.presse.core.view.FragmentBaseListener;
import com.e_i.presse.view.FragmentBase;
import com.e_i.presse.view.common.CustomToolbar;
import com.e_i.presse.view.common.LoadingView;
import com.e_i.presse.view.common.AccountMessages;
import com.e_i.presse.webservice.purchase.PurchaseOrderDto;
import com.e_i.presse.webservice.user.accountcreation.CreateAccountDto;
import com.e_i.presse.webservice.user.connection.ConnectionDto;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.HashMap;

/**
 * Sign-in screen (e-mail and password, Google) and account creation form. A connection
 * whose terms of use are not yet validated asks for them, then signs in again with them accepted.
 * Opened from a purchase, the order is linked to the account once signed in.
 */
public class ConnectionFragment extends FragmentBase<ConnectionFragment.Listener> implements CustomToolbar.Listener,
        View.OnClickListener, CguFragment.CguFragmentListener, LostPasswordDialog.LostPasswordDialogListener {

    /**
     * The boolean of userWantsToReadCgu is true when the terms must be accepted and false when
     * they are only to be read. The fragment passed is also the CguFragmentListener.
     */
    public interface Listener extends FragmentBaseListener {

        void userHasSuccessfullyAuthenticated();

        void userWantsToReadCgu(Boolean toValidate, FragmentBase fragment);
    }

    /**
     * Matched in onActivityResult; any other request code goes to the view model's callback
     * manager.
     */
    private static final int GOOGLE_SIGN_IN_REQUEST_CODE = 9001;

    /** Titles sent with the account form. */
    private static final int TITLE_MADAM = 1;
    /**
     * A radio group with no button checked sends 0.
     */
    private static final int TITLE_SIR = 2;

    /** Opened after a purchase: the account creation form is shown first. */
    public boolean fromInAppAccountCreationScreen = false;
    /** Opened from the purchase restoration: the purchase is restored once signed in. */
    public boolean fromRestorationPurchaseProcess = false;
    public HashMap<String, String> trackingProperties;

    /**
     * Created in onCreate, before any view, so it outlives view rebuilds. It holds the chosen form
     * and the identifiers the terms callback reuses.
     */
    private ConnectionFragmentViewModel viewModel;

    /**
     * These view fields are set in onCreateView and nulled in onDestroyView.
     */
    private CustomToolbar toolbar;
    private LoadingView loadingView;
    private View connectionForm;
    private View creationForm;
    private TextInputLayout emailLayout;
    private TextInputEditText emailEditText;
    private TextInputLayout passwordLayout;
    private TextInputEditText passwordEditText;
    private View externalSignInGroup;
    private RadioGroup titleRadioGroup;
    private TextInputEditText firstNameEditText;
    private TextInputEditText lastNameEditText;
    private TextInputLayout creationEmailLayout;
    private TextInputEditText creationEmailEditText;
    private TextInputLayout creationPasswordLayout;
    private TextInputEditText creationPasswordEditText;
    private CheckBox cguCheckBox;
    private CheckBox websiteEmailingCheckBox;
    private CheckBox partnersEmailingCheckBox;
    private TextView errorTextView;

    /** Restores the purchase after the sign-in that follows an account creation that asks it. */
    private boolean shouldRestorePurchaseAfterConnection;

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_connection_layout;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // fromInAppAccountCreationScreen must be set before onCreate; it is read only when the
        // view model is first created.
        ConnectionFragmentViewModel.Factory factory = new ConnectionFragmentViewModel.Factory(BaseApplication.getApplication(), fromInAppAccountCreationScreen);
        viewModel = new ViewModelProvider(this, factory).get(ConnectionFragmentViewModel.class);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        toolbar = view.findViewById(R.id.connection_toolbar);
        toolbar.setListener(this);
        loadingView = view.findViewById(R.id.connection_loading_view);
        connectionForm = view.findViewById(R.id.connection_form);
        creationForm = view.findViewById(R.id.creation_form);
        emailLayout = view.findViewById(R.id.connection_email_inputlayout);
        emailEditText = view.findViewById(R.id.connection_email_edittext);
        passwordLayout = view.findViewById(R.id.connection_password_inputlayout);
        passwordEditText = view.findViewById(R.id.connection_password_edittext);
        externalSignInGroup = view.findViewById(R.id.external_sign_in_group);
        titleRadioGroup = view.findViewById(R.id.creation_title_radiogroup);
        firstNameEditText = view.findViewById(R.id.creation_firstname_edittext);
        lastNameEditText = view.findViewById(R.id.creation_lastname_edittext);
        creationEmailLayout = view.findViewById(R.id.creation_email_inputlayout);
        creationEmailEditText = view.findViewById(R.id.creation_email_edittext);
        creationPasswordLayout = view.findViewById(R.id.creation_password_inputlayout);
        creationPasswordEditText = view.findViewById(R.id.creation_password_edittext);
        cguCheckBox = view.findViewById(R.id.creation_cgu_checkbox);
        websiteEmailingCheckBox = view.findViewById(R.id.creation_website_emailing_checkbox);
        partnersEmailingCheckBox = view.findViewById(R.id.creation_partners_emailing_checkbox);
        errorTextView = view.findViewById(R.id.connection_error_textview);

        // Every listed control goes to onClick, which tells them apart by id.
        for (int id : new int[]{R.id.connection_validate_button, R.id.lost_password_textview, R.id.google_connection_button, R.id.show_creation_textview, R.id.creation_validate_button,
                R.id.creation_cgu_textview, R.id.show_connection_textview}) {
            view.findViewById(id).setOnClickListener(this);
        }

        // Google sign-in is offered only when the app shows external sign-in, and needs the
        // vendor's consent.
        UserAuthorisation authorisation = SessionData.getUserAuthorisation();
        externalSignInGroup.setVisibility(ApplicationData.shouldExternalSignInBeDisplayed() ? View.VISIBLE : View.GONE);
        // Without an authorisation the button stays disabled.
        view.findViewById(R.id.google_connection_button).setEnabled(authorisation != null && authorisation.isGoogleSignInAuthorised());

        // The form comes from the view model, so a rebuilt view shows the last form chosen.
        displayForm(viewModel.shouldDisplayAccountCreation());
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The stored e-mail fills the form once, when the field is still empty.
        viewModel.getUserEmail().observe(getViewLifecycleOwner(), email -> {
            // An e-mail the user has typed is never overwritten, and an empty stored e-mail
            // changes nothing.
            if (emailEditText != null && StringUtils.isEmpty(emailEditText.getText().toString()) && !StringUtils.isEmpty(email)) {
                emailEditText.setText(email);
            }
        });

        viewModel.getUserConnection().observe(getViewLifecycleOwner(), event -> {
            // A re-delivered event yields null and is skipped, so each result is handled once.
            ResourceBase<ConnectionDto> resource = event != null ? event.getContentIfNotHandled() : null;
            if (resource == null) {
                return;
            }
            // A loading value shows the overlay and waits; any other value hides it before being
            // handled.
            showLoading(resource.isLoading());
            if (resource.isLoading()) {
                return;
            }
            ConnectionDto connection = resource.getData();
            if (resource.isSuccess() && connection != null && !connection.isAnonymous()) {
                if (connection.getHasValidatedCgu()) {
                    // The user is stored before handleAuthenticatedUser chooses between restoring
                    // a purchase and closing.
                    viewModel.setCurrentUser(connection.getUser());
                    handleAuthenticatedUser();
                } else if (listener != null) {
                    // The terms must be accepted first: the sign-in is made again once they are.
                    listener.userWantsToReadCgu(true, this);
                }
            } else {
                // Errors, missing data and anonymous connections all end here.
                showError(resource);
            }
        });

        viewModel.getFormSubmission().observe(getViewLifecycleOwner(), event -> {
            ResourceBase<CreateAccountDto> resource = event != null ? event.getContentIfNotHandled() : null;
            if (resource == null) {
                return;
            }
            showLoading(resource.isLoading());
            if (resource.isLoading()) {
                return;
            }
            CreateAccountDto account = resource.getData();
            if (resource.isSuccess() && account != null) {
                // The new account is signed in with the identifiers just chosen.
                viewModel.setCurrentUser(account.getUser());
                // Kept across the sign-in below; handleAuthenticatedUser reads it and clears it.
                shouldRestorePurchaseAfterConnection = account.getShouldRestoreInAppPurchase();
                // The third argument is true, as in the terms callback, because the form can't be
                // sent with the terms box unchecked. The values are read from the fields as they
                // are when the result arrives.
                viewModel.connectUser(creationEmailEditText.getText().toString().trim(), creationPasswordEditText.getText().toString(), true, false);
            } else {
                showError(resource);
            }
        });

        viewModel.getInAppPurchaseRestoration().observe(getViewLifecycleOwner(), event -> {
            ResourceBase<PurchaseOrderDto> resource = event != null ? event.getContentIfNotHandled() : null;
            if (resource == null) {
                return;
            }
            showLoading(resource.isLoading());
            if (resource.isLoading()) {
                return;
            }
            // Only a restoration with data updates the stored order.
            if (resource.isSuccess() && resource.getData() != null) {
                viewModel.setCurrentPurchaseOrder(resource.getData().getPurchaseOrder());
            }
            // Signed in either way: a restoration that fails leaves the account as it is.
            if (listener != null) {
                listener.userHasSuccessfullyAuthenticated();
            }
        });

        // This value isn't wrapped in an Event, so every delivery of it is handled.
        viewModel.getResetEmailLiveData().observe(getViewLifecycleOwner(), resource -> {
            if (resource == null) {
                return;
            }
            showLoading(resource.isLoading());
            if (resource.isSuccess()) {
                // On success the returned text becomes the dialog's message.
                AccountMessages.show(this, resource.getData());
            } else if (!resource.isLoading()) {
                showError(resource);
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.connection_validate_button) {
            connectWithEmail();
        } else if (id == R.id.lost_password_textview) {
            viewModel.tagPasswordForgotten();
            // The dialog reports the entered address back through userHasValidateLostEmail.
            LostPasswordDialog.newInstance(this).show(getChildFragmentManager(), "lost_password");
        } else if (id == R.id.google_connection_button) {
            // A null intent leaves the click without effect and untagged.
            Intent intent = viewModel.getsignInIntent();
            if (intent != null) {
                viewModel.tagGoogleConnection();
                startActivityForResult(intent, GOOGLE_SIGN_IN_REQUEST_CODE);
            }
        } else if (id == R.id.show_creation_textview) {
            displayForm(true);
        } else if (id == R.id.show_connection_textview) {
            displayForm(false);
        } else if (id == R.id.creation_cgu_textview) {
            if (listener != null) {
                listener.userWantsToReadCgu(false, this);
            }
        } else if (id == R.id.creation_validate_button) {
            createAccount();
        }
    }

    /**
     * Both fields are checked together so both errors can show at once, and a filled field loses
     * any earlier error.
     */
    private void connectWithEmail() {
        String email = emailEditText.getText().toString().trim();
        // The password isn't trimmed, unlike the e-mail, so its spaces count.
        String password = passwordEditText.getText().toString();
        emailLayout.setError(StringUtils.isEmpty(email) ? getString(R.string.account_error_no_email) : null);
        passwordLayout.setError(StringUtils.isEmpty(password) ? getString(R.string.account_error_no_password) : null);
        if (!StringUtils.isEmpty(email) && !StringUtils.isEmpty(password)) {
            viewModel.connectUser(email, password, false, false);
        }
    }

    private void createAccount() {
        String email = creationEmailEditText.getText().toString().trim();
        String password = creationPasswordEditText.getText().toString();
        creationEmailLayout.setError(StringUtils.isEmpty(email) ? getString(R.string.account_error_no_email) : null);
        creationPasswordLayout.setError(StringUtils.isEmpty(password) ? getString(R.string.account_error_no_password) : null);
        // Empty fields are checked before the terms box, and the first failing check stops the
        // submission.
        if (StringUtils.isEmpty(email) || StringUtils.isEmpty(password)) {
            return;
        }
        if (!cguCheckBox.isChecked()) {
            AccountMessages.show(this, getString(R.string.account_error_cgu_not_validated));
            return;
        }
        // With the "sir" button checked, title is TITLE_SIR (2); with neither button checked it is
        // 0.
        int title = titleRadioGroup.getCheckedRadioButtonId() == R.id.creation_title_madam ? TITLE_MADAM
                : titleRadioGroup.getCheckedRadioButtonId() == R.id.creation_title_sir ? TITLE_SIR : 0;
        // The terms flag is always true here, because an unchecked box has already returned above.
        viewModel.submitUserData(title, lastNameEditText.getText().toString().trim(), firstNameEditText.getText().toString().trim(),
                email, password, true, websiteEmailingCheckBox.isChecked(), partnersEmailingCheckBox.isChecked(), isUserAuthenticated());
    }

    /**
     * Opened from a purchase or its restoration, the order is linked to the account before the
     * screen closes; otherwise the screen closes at once.
     */
    private void handleAuthenticatedUser() {
        // The flag is cleared before the restore, so a later sign-in on this screen won't restore
        // again because of it.
        if (viewModel.isFromInAppScreen() || fromRestorationPurchaseProcess || shouldRestorePurchaseAfterConnection) {
            shouldRestorePurchaseAfterConnection = false;
            // The restoration observer then tells the host, whatever the outcome.
            viewModel.restoreInAppPurchase(true);
        } else if (listener != null) {
            listener.userHasSuccessfullyAuthenticated();
        }
    }

    private void displayForm(boolean accountCreation) {
        // Stored in the view model so that onCreateView shows the same form after a rebuild.
        viewModel.setShouldDisplayAccountCreation(accountCreation);
        connectionForm.setVisibility(accountCreation ? View.GONE : View.VISIBLE);
        creationForm.setVisibility(accountCreation ? View.VISIBLE : View.GONE);
        toolbar.setLabelText(accountCreation ? R.string.account_title_creation : R.string.account_title_connection);
        // Switching forms hides any earlier error.
        errorTextView.setVisibility(View.GONE);
    }

    private void showLoading(boolean isLoading) {
        // These checks make the method a no-op once onDestroyView has cleared the fields.
        if (loadingView != null) {
            loadingView.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        }
    }

    private void showError(ResourceBase<?> resource) {
        if (errorTextView != null) {
            // AccountMessages chooses the network, server or generic text.
            errorTextView.setText(AccountMessages.errorMessage(requireContext(), resource));
            errorTextView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Google result is passed on whatever resultCode is, even with null data.
        if (requestCode == GOOGLE_SIGN_IN_REQUEST_CODE) {
            viewModel.connectUserWithGoogle(data);
        } else if (viewModel.getCallbackManager() != null) {
            viewModel.getCallbackManager().onActivityResult(requestCode, resultCode, data);
        }
    }

    //region CguFragmentListener

    /**
     * The terms are accepted: the e-mail sign-in is made again with them accepted (the Google
     * sign-in carries no acceptance).
     */
    @Override
    public void userHasValidatedCgu() {
        // Any other connection type gets no new sign-in after the acceptance.
        if (viewModel.getConnectionType() == ConnectionType.DEFAULT) {
            viewModel.connectUser(viewModel.getEmail(), viewModel.getPassword(), true, false);
        }
    }
    //endregion

    //region LostPasswordDialogListener
    @Override
    public void userHasValidateLostEmail(String emailToReset) {
        // The outcome arrives in the getResetEmailLiveData observer.
        viewModel.submitUserResetEmail(emailToReset);
    }

    @Override
    public void userHasDismissedDialog(DialogFragmentBase dialog) {
    }
    //endregion

    //region CustomToolbar.Listener
    @Override
    public void userHasClickedOnBackButton() {
        if (listener != null) {
            listener.userHasClickedOnBackButton();
        }
    }

    @Override
    public void userHasClickedOnRightButton() {
    }

    @Override
    public void userHasClickedOnToolbar() {
    }
    //endregion

    @Override
    public void onDestroyView() {
        // The toolbar is detached first so it stops calling this fragment. Every view reference is
        // then dropped, while the view model stays.
        toolbar.setListener(null);
        toolbar = null;
        loadingView = null;
        connectionForm = null;
        creationForm = null;
        emailLayout = null;
        emailEditText = null;
        passwordLayout = null;
        passwordEditText = null;
        externalSignInGroup = null;
        titleRadioGroup = null;
        firstNameEditText = null;
        lastNameEditText = null;
        creationEmailLayout = null;
        creationEmailEditText = null;
        creationPasswordLayout = null;
        creationPasswordEditText = null;
        cguCheckBox = null;
        websiteEmailingCheckBox = null;
        partnersEmailingCheckBox = null;
        errorTextView = null;
        super.onDestroyView();
    }

    @Override
    public boolean shouldHideBottomNavigationBar() {
        return true;
    }
}
