/*
 * Lets the user edit name and e-mail, change the password and log out, all through
 * UserProfileFragmentViewModel. onCreate creates that view model and asks it to load the form, and
 * onViewCreated then observes five LiveData streams. Each stream's results drive the loading view,
 * the fields or an error message. Clicks and the password dialog call into the view model, and the
 * outcomes come back through those observers. A successful submission and any finished logout are
 * passed up to the Listener, and onDestroyView releases every view field.
 */
package com.e_i.presse.view.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.businessmodel.user.User;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.core.view.DialogFragmentBase;
import com.e_i.presse.core.view.FragmentBaseListener;
import com.e_i.presse.view.FragmentBase;
import com.e_i.presse.view.common.CustomToolbar;
import com.e_i.presse.view.common.LoadingView;
import com.e_i.presse.view.common.AccountMessages;
import com.e_i.presse.view.connection.CguFragment;
import com.e_i.presse.webservice.user.customerArea.UserDataDto;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * The signed-in user's profile form when the app has no customer area: name and e-mail, the terms
 * of use, a password change and log out. Saving closes the screen.
 */
public class UserModificationFragment extends FragmentBase<UserModificationFragment.Listener> implements CustomToolbar.Listener,
        View.OnClickListener, ChangePasswordDialog.ChangePasswordDialogListener, CguFragment.CguFragmentListener {

    public interface Listener extends FragmentBaseListener {

        void userHasValidateModification();

        void userHasDisconnected();

        void userWantsToReadCgu(Boolean toValidate, FragmentBase fragment);
    }

    private UserProfileFragmentViewModel viewModel;

    private CustomToolbar toolbar;
    private LoadingView loadingView;
    private TextInputLayout nameLayout;
    private TextInputEditText nameEditText;
    private TextInputLayout emailLayout;
    private TextInputEditText emailEditText;
    private TextView cguTextView;
    private CheckBox cguCheckBox;

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_user_modification_layout;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserProfileFragmentViewModel.Factory factory = new UserProfileFragmentViewModel.Factory(BaseApplication.getApplication());
        // Scoped to this fragment, so the same view model and the data it has loaded are returned
        // after a configuration change.
        viewModel = new ViewModelProvider(this, factory).get(UserProfileFragmentViewModel.class);
        // Starts loading in onCreate, before any view exists; the LiveData keeps the result, and
        // the observers in onViewCreated receive it when they attach.
        viewModel.updateForm();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        toolbar = view.findViewById(R.id.user_modification_toolbar);
        toolbar.setLabelText(R.string.menu_label_account);
        toolbar.setListener(this);
        loadingView = view.findViewById(R.id.user_modification_loading_view);
        nameLayout = view.findViewById(R.id.user_name_inputlayout);
        nameEditText = view.findViewById(R.id.user_name_edittext);
        emailLayout = view.findViewById(R.id.user_email_inputlayout);
        emailEditText = view.findViewById(R.id.user_email_edittext);
        cguTextView = view.findViewById(R.id.user_cgu_textview);
        cguCheckBox = view.findViewById(R.id.user_cgu_checkbox);

        // All four views share this fragment as their click listener, and onClick tells them apart
        // by id.
        for (int id : new int[]{R.id.user_modification_validate_button, R.id.change_password_button, R.id.logout_button, R.id.user_cgu_link_textview}) {
            view.findViewById(id).setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Observed with the view lifecycle owner, so each observer is dropped at onDestroyView and
        // a recreated view does not add a second one.
        viewModel.getUser().observe(getViewLifecycleOwner(), resource -> {
            if (resource == null) {
                return;
            }
            showLoading(resource.isLoading());
            UserDataDto userData = resource.getData();
            // Fields are filled only from a successful result that holds a user. A failure shows a
            // message only once it is final, and intermediate states just drive the loading view.
            if (resource.isSuccess() && userData != null && userData.getUser() != null) {
                nameEditText.setText(userData.getUser().getName());
                emailEditText.setText(userData.getUser().getEmail());
            } else if (resource.isFinal() && !resource.isSuccess()) {
                AccountMessages.show(this, AccountMessages.errorMessage(requireContext(), resource));
            }
        });

        viewModel.getConditionsAndTerms().observe(getViewLifecycleOwner(), cgu -> cguTextView.setText(cgu));

        viewModel.getFormSubmission().observe(getViewLifecycleOwner(), event -> {
            // The event hands out its content once, so a submission result already acted on is not
            // replayed to a recreated view and the listener is not told twice.
            ResourceBase<String> resource = event != null ? event.getContentIfNotHandled() : null;
            if (resource == null) {
                return;
            }
            showLoading(resource.isLoading());
            if (resource.isSuccess()) {
                if (listener != null) {
                    listener.userHasValidateModification();
                }
            } else if (resource.isFinal()) {
                AccountMessages.show(this, AccountMessages.errorMessage(requireContext(), resource));
            }
        });

        viewModel.getPasswordChange().observe(getViewLifecycleOwner(), resource -> {
            if (resource == null) {
                return;
            }
            showLoading(resource.isLoading());
            if (resource.isSuccess()) {
                // An empty message from the server falls back to the app's own confirmation text.
                AccountMessages.show(this, StringUtils.isEmpty(resource.getData()) ? getString(R.string.account_message_password_modified) : resource.getData());
            } else if (resource.isFinal()) {
                AccountMessages.show(this, AccountMessages.errorMessage(requireContext(), resource));
            }
        });

        viewModel.getLogout().observe(getViewLifecycleOwner(), resource -> {
            // Any final result, success or failure, hides the loading view and tells the listener
            // the user is disconnected.
            if (resource != null && resource.isFinal()) {
                showLoading(false);
                if (listener != null) {
                    listener.userHasDisconnected();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.user_modification_validate_button) {
            submitForm();
        } else if (id == R.id.change_password_button) {
            // The dialog reports back through userHasValidatedPasswordChange, since this fragment
            // is passed to it as the listener.
            ChangePasswordDialog.newInstance(this).show(getChildFragmentManager(), "change_password");
        } else if (id == R.id.logout_button) {
            // The loading view stays visible until the logout observer sees a final result.
            showLoading(true);
            viewModel.logoutUser();
        } else if (id == R.id.user_cgu_link_textview) {
            if (listener != null) {
                // True asks for the terms to be validated, and this fragment is handed over with
                // the request; userHasValidatedCgu, its CguFragment callback, then ticks the box.
                listener.userWantsToReadCgu(true, this);
            }
        }
    }

    private void submitForm() {
        String name = nameEditText.getText().toString().trim();
        String email = emailEditText.getText().toString().trim();
        // Both fields get their error before returning, or have it cleared with null, so a second
        // attempt shows the current state of each. Because of the trim, a name made only of spaces
        // counts as empty.
        nameLayout.setError(StringUtils.isEmpty(name) ? getString(R.string.account_error_no_name) : null);
        emailLayout.setError(StringUtils.isEmpty(email) ? getString(R.string.account_error_no_email) : null);
        if (StringUtils.isEmpty(name) || StringUtils.isEmpty(email)) {
            return;
        }
        // The stored password confirms the change to the server.
        viewModel.submitUserData(new User(name, email), viewModel.getUserPassword().getValue(), cguCheckBox.isChecked());
    }

    private void showLoading(boolean isLoading) {
        // Does nothing once onDestroyView has released the view.
        if (loadingView != null) {
            loadingView.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void userHasValidatedPasswordChange(String oldPassword, String newPassword) {
        // The current authentication state goes along with the request.
        viewModel.modifyUserPassword(oldPassword, newPassword, isUserAuthenticated());
    }

    @Override
    public void userHasValidatedCgu() {
        cguCheckBox.setChecked(true);
    }

    @Override
    public void userHasDismissedDialog(DialogFragmentBase dialog) {
    }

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

    @Override
    public void onDestroyView() {
        // The toolbar listener and every view field are dropped before super, so the fragment,
        // which can outlive its view, holds no destroyed view hierarchy.
        toolbar.setListener(null);
        toolbar = null;
        loadingView = null;
        nameLayout = null;
        nameEditText = null;
        emailLayout = null;
        emailEditText = null;
        cguTextView = null;
        cguCheckBox = null;
        super.onDestroyView();
    }
}
