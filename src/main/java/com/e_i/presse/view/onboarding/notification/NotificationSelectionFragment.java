/*
 * Screen where the user picks notification channels: one primary switch gates a list of secondary
 * channels supplied by NotificationSelectionViewModel. onCreateView wires the views and the
 * adapter, and onActivityCreated observes the view model's list, primary item and load state. The
 * switch and row callbacks check system notification permission and the user's push-tracking
 * consent; when either is missing they clear selections and show a snackbar or a consent dialog.
 * On accept, the primary channel plus the selected rows go to OneSignalHelper before the listener
 * is told to finish. isInSettingsMode and trackingProperties only take effect if set before
 * onCreateView and onActivityCreated run.
 */
package com.e_i.presse.view.onboarding.notification;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.SessionData;
import com.e_i.presse.businessmodel.NotificationModel;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.core.view.DialogFragmentBase;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.helpers.didomi.DidomiHelper;
import com.e_i.presse.helpers.notification.OneSignalHelper;
import com.e_i.presse.view.FragmentBase;
import com.e_i.presse.core.view.FragmentBaseListener;
import com.e_i.presse.view.common.CustomTextView;
import com.e_i.presse.view.common.MessageDialog;
import com.e_i.presse.view.utils.NavigationUtils;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NotificationSelectionFragment extends FragmentBase<NotificationSelectionFragment.Listener> implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, NotificationSelectionAdapterListener {

    private CustomTextView terminateButton;
    private SwitchCompat primaryNotificationSwitch;
    /**
     * Primary channel delivered by the view model; it is null until the first delivery and after
     * onDestroyView. The switch logic updates its selected flag.
     */
    private NotificationModelSelected primaryNotificationModel;

    private NotificationSelectionAdapter notificationSelectionAdapter;
    private NotificationSelectionViewModel viewModel;
    private ImageView backButton;
    private CustomTextView moreChannelsTextView;
    private View loadingView;

    /**
     * Read once by the analytics tag in onActivityCreated and then cleared, so a later
     * onActivityCreated tags with null.
     */
    public HashMap<String, String> trackingProperties;

    /**
     * When true, the back button is shown and the front-page text hidden. When false (onboarding),
     * it is the reverse, and an unselected primary is pre-checked if consent is granted.
     */
    public boolean isInSettingsMode = true;

    public NotificationSelectionFragment() {
        // Required empty public constructor
    }

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_notification_selection;
    }

    /**
     * A row tap turns the primary switch on when notifications are allowed by the system (or there
     * is no context) and consent is granted or unknown. Checking the switch also fires
     * onCheckedChanged below, which repeats the checks.
     */
    @Override
    public void userHasClickedOnItem(int position) {

        if (getContext()==null || NotificationManagerCompat.from(getContext()).areNotificationsEnabled()) {
            if (SessionData.getUserAuthorisation()==null || SessionData.getUserAuthorisation().isOneSignalTrackingAuthorised()){
                if (primaryNotificationSwitch !=null) primaryNotificationSwitch.setChecked(true);
                if (primaryNotificationModel!=null) primaryNotificationModel.setSelected(true);

            } else {

                // Consent refused: every row and the primary are unselected, then the dialog
                // offers to grant consent.
                deselectAll();
                showDialog();
            }
        } else {

            // System notifications are off: selections are cleared and the snackbar shown only
            // while the primary is still unchecked; if it is already on, the tap is left as is.
            if (primaryNotificationSwitch !=null && !primaryNotificationSwitch.isChecked()) {
                deselectAll();
                showSnackBar();
            }
        }

    }

    /**
     * Clears the flag on the model objects in place without posting to the LiveData, so observers
     * are not notified. notifyDataSetChanged makes the rows rebind their switches instead. It does
     * nothing before the view model exists.
     */
    private void deselectAll(){
        if (viewModel!=null) {
            List<NotificationModelSelected> notificationModelSelectedList = viewModel.getNotificationModelList().getValue();
            if (notificationModelSelectedList != null && notificationModelSelectedList.size() > 0) {
                for (NotificationModelSelected notificationModelSelected : notificationModelSelectedList)
                    notificationModelSelected.setSelected(false);
            }

            if (notificationSelectionAdapter != null)
                notificationSelectionAdapter.notifyDataSetChanged();

            if (primaryNotificationModel != null) {
                primaryNotificationModel.setSelected(false);
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The provider is scoped to this fragment, so the same view model, and the load its
        // constructor started, is reused when the view is recreated.
        NotificationSelectionViewModel.Factory factory = new NotificationSelectionViewModel.Factory(BaseApplication.getApplication());
        viewModel = new ViewModelProvider(this, factory).get(NotificationSelectionViewModel.class);

        if (getViewLifecycleOwner()!=null) {

            // Observers are bound to the view lifecycle, so they stop at onDestroyView and are
            // registered again for a new view.
            viewModel.getNotificationModelList().observe(getViewLifecycleOwner(), new Observer<List<NotificationModelSelected>>() {
                @Override
                public void onChanged(@Nullable List<NotificationModelSelected> notificationModelSelectedList) {

                    // A null list is treated as a failed load.
                    if (notificationModelSelectedList!=null) {
                        notificationSelectionAdapter.submitList(notificationModelSelectedList);
                        loadingView.setVisibility(View.GONE);

                        // INVISIBLE rather than GONE keeps the text's space in the layout when
                        // there are no secondary channels.
                        if (getView()!=null) moreChannelsTextView.setVisibility(notificationModelSelectedList.isEmpty()?View.INVISIBLE:View.VISIBLE);

                    } else {
                        //called when received error
                        listener.getNotificationListHasFailed();
                    }
                }
            });

            viewModel.getPrimaryNotificationSubscribed().observe(getViewLifecycleOwner(), new Observer<NotificationModelSelected>() {
                @Override
                public void onChanged(@Nullable NotificationModelSelected notificationModelSelected) {

                    // Checking the switch here fires onCheckedChanged while
                    // primaryNotificationModel still holds the previous value. On the first
                    // delivery that is null, so the model's flag is not changed. Example:
                    // onboarding with consent and an unselected primary leaves the switch on and
                    // the model unselected. Accept then still adds it, because onClick reads the
                    // switch.
                    if (notificationModelSelected!=null && getView()!=null) {
                        if (notificationModelSelected.isSelected()) {
                            primaryNotificationSwitch.setChecked(true);
                        } else {
                            if (!isInSettingsMode)
                                primaryNotificationSwitch.setChecked(SessionData.getUserAuthorisation()!=null && SessionData.getUserAuthorisation().isOneSignalTrackingAuthorised());
                            else {
                                primaryNotificationSwitch.setChecked(false);
                            }
                        }
                        primaryNotificationModel = notificationModelSelected;
                    }
                }
            });

            viewModel.getInitialLoadState().observe(getViewLifecycleOwner(), new Observer<ResourceBase>() {
                @Override
                public void onChanged(@Nullable ResourceBase resourceState) {

                    // Only final states act. Success hides the loading view; any other final
                    // state, such as the no-data or network-error states posted by the view model,
                    // reports failure.
                    if (resourceState!=null && resourceState.isFinal()) {
                        if (resourceState.isSuccess()) {
                            loadingView.setVisibility(View.GONE);
                        } else {
                            listener.getNotificationListHasFailed();
                        }
                    }
                }
            });
        }

        // Tags the screen once per activity creation with the properties supplied by the caller.
        AnalyticsHelper.tagNotificationSettingsScreen(trackingProperties);
        trackingProperties = null;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Unchecking clears every selection, the rows included. When a check is blocked, the
        // switch is reset to false; that re-enters this method with isChecked false and calls
        // deselectAll. With no primary model yet, a check changes nothing.
        if (!isChecked) {
            deselectAll();
        } else if (primaryNotificationModel!=null) {

            if (getContext()==null || NotificationManagerCompat.from(getContext()).areNotificationsEnabled()) {
                if (SessionData.getUserAuthorisation()==null || SessionData.getUserAuthorisation().isOneSignalTrackingAuthorised()) {
                    primaryNotificationModel.setSelected(true);
                } else {
                    if (primaryNotificationSwitch !=null) primaryNotificationSwitch.setChecked(false);
                    showDialog();
                }
            } else {
                if (primaryNotificationSwitch !=null) primaryNotificationSwitch.setChecked(false);
                showSnackBar();
            }
        }
    }

    /**
     * Shown only while the view exists, under the tag "rgpd" in the child fragment manager. OK
     * records consent through DidomiHelper, and cancel does nothing.
     */
    private void showDialog() {
        if (getView() != null) {
            MessageDialog.newInstance(R.string.common_msg_info, getString(R.string.onboardingnotification_message_deactivated), R.string.common_action_ok, R.string.common_action_cancel, new MessageDialog.Listener() {
                @Override
                public void userHasValidatedMessageDialog() {
                    if (viewModel != null) {
                        DidomiHelper.setOneSignalConsent();
                    }
                }
                @Override
                public void userHasDismissedDialog(DialogFragmentBase dialog) {
                }
            }).show(getChildFragmentManager(), "rgpd");
        }
    }

    private void showSnackBar() {
        if (getView()!=null) {
            // The snackbar action opens the system notification settings for this app's context.
            Snackbar snackbar = Snackbar.make(getView(), getString(R.string.onboardingnotification_message_disabled), Snackbar.LENGTH_LONG).setAction(getString(R.string.common_action_ok), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NavigationUtils.openSystemNotificationSettings(getContext());
                }
            });
            snackbar.show();
        }
    }

    @Override
    public void onClick(View view) {
        if (listener !=null) {
            // The list stays empty when the primary is missing or switched off, so
            // handleUserSubscription receives no channels. Otherwise the primary comes first, then
            // the selected rows in the order the adapter returns them, and indices past the
            // current list are skipped. Example: rows [A, B, C] with selected indices {0, 2} give
            // [primary, A, C].
            if (view.getId() == R.id.accept_button) {
                List<NotificationModel> notificationModelList = new ArrayList<>();
                //If no primary selected, no one selected
                if (primaryNotificationModel!=null && primaryNotificationSwitch.isChecked()) {
                    notificationModelList.add(primaryNotificationModel.getNotificationModel());

                    //retrieving item selected
                    List<NotificationModelSelected> notificationModelSelectedList = null;
                    if (viewModel!=null) notificationModelSelectedList = viewModel.getNotificationModelList().getValue();
                    for (int index: notificationSelectionAdapter.getSelectedModels()) {
                        if (notificationModelSelectedList!=null && notificationModelSelectedList.size()>index) {
                            notificationModelList.add(notificationModelSelectedList.get(index).getNotificationModel());
                        }
                    }
                }
                OneSignalHelper.handleUserSubscription(notificationModelList);
                // Onboarding is marked as shown before the listener navigates away.
                SessionData.setOnBoardingHasBeenDisplayed(true);
                listener.userHasClickedOnTerminate();
            } else if (view.getId() == R.id.back_button) {
                listener.userHasClickedOnBackButton();
            }
        }
    }

    @Override
    public boolean shouldHideBottomNavigationBar() {
        return true;
    }


    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        // If the base class returns no view, nothing is wired and every view field stays null.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        if (view!=null) {

            notificationSelectionAdapter = new NotificationSelectionAdapter(this);
            loadingView = view.findViewById(R.id.loading_view);

            terminateButton = view.findViewById(R.id.accept_button);
            terminateButton.setOnClickListener(this);
            moreChannelsTextView = view.findViewById(R.id.custom_notif_text);


            RecyclerView notificationRecyclerView = view.findViewById(R.id.notification_list);
            notificationRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            notificationRecyclerView.setAdapter(notificationSelectionAdapter);
            notificationRecyclerView.setNestedScrollingEnabled(false);

            primaryNotificationSwitch = view.findViewById(R.id.main_notification_switch);
            primaryNotificationSwitch.setOnCheckedChangeListener(this);

            backButton = view.findViewById(R.id.back_button);
            // Settings mode decides which of the back button and the front-page text is visible.
            backButton.setVisibility(isInSettingsMode?View.VISIBLE:View.GONE);
            backButton.setOnClickListener(this);

            TextView frontPageModifTextView = view.findViewById(R.id.front_page_modif_text);
            frontPageModifTextView.setVisibility(isInSettingsMode? View.INVISIBLE:View.VISIBLE);
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        // Listeners are detached before the references are dropped. The view model is kept, so a
        // recreated view gets the already-loaded data through the observers registered again in
        // onActivityCreated.
        terminateButton.setOnClickListener(null);
        primaryNotificationSwitch.setOnCheckedChangeListener(null);
        backButton.setOnClickListener(null);

        notificationSelectionAdapter = null;
        backButton = null;
        terminateButton = null;
        primaryNotificationSwitch = null;
        primaryNotificationModel = null;
        moreChannelsTextView = null;
        loadingView = null;

        super.onDestroyView();
    }

    /**
     * userHasClickedOnTerminate follows accept; getNotificationListHasFailed follows a null list
     * or an unsuccessful final load state.
     */
    public interface Listener extends FragmentBaseListener {
        void userHasClickedOnTerminate();
        void getNotificationListHasFailed();
    }

}
