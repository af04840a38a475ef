/*
 * Shows the stored in-app purchase order and lets the user restore a Play Store purchase, share
 * the order details or open the Play Store subscriptions page. onCreateView binds the views and
 * builds the date format. onActivityCreated then gets the view model and observes two streams. The
 * current order switches the screen between a details layout and an empty layout. Restoration
 * events drive the loading overlay, the restore button's enabled state and the result dialogs. A
 * click on the restore button or link starts a restoration unless one is already loading, and
 * onDestroyView unregisters the click listeners and drops every view reference.
 */
package com.e_i.presse.view.purchase;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.businessmodel.PurchaseOrder;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.core.repository.ResourceError;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.core.view.DialogFragmentBase;
import com.e_i.presse.core.view.Event;
import com.e_i.presse.extensions.TextExtensionsKt;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.view.FragmentBase;
import com.e_i.presse.view.common.CustomTextView;
import com.e_i.presse.view.common.CustomToolbar;
import com.e_i.presse.view.common.MessageDialog;
import com.e_i.presse.webservice.purchase.PurchaseOrderDto;
import com.ei.EIApplication;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class InAppPurchaseRestorationFragment extends FragmentBase<InAppPurchaseRestorationFragment.Listener> implements View.OnClickListener, CustomToolbar.Listener {
    /**
     * Error return codes that, once the user validates the error dialog, send an analytics tag and
     * call the listener's userHasClickedOnConnectionButton; an error with any other code only
     * shows its message.
     */
    private final static int ORDER_LINKED_TO_USER_ERROR_CODE = 412;
    private final static int ORDER_LINKED_TO_OTHER_USER_ERROR_CODE = 413;

    /**
     * The single %s is filled with the app's package name in onClick to build the subscriptions
     * page link.
     */
    private final static String PLAY_STORE_SUBSCRIPTION_URL = "https://play.google.com/store/account/subscriptions?package=%s";



    /**
     * View references are assigned in onCreateView and set to null in onDestroyView, so they are
     * only usable between those two calls.
     */
    private CustomTextView productTextView;
    private CustomTextView stateTextView;
    private CustomTextView keyTextView;
    private CustomTextView refTextView;
    private CustomTextView creationDateTextView;
    private CustomTextView expirationDateTextView;
    private CustomTextView restorationButton;
    private CustomTextView restorationLink;
    private CustomTextView purchaseNoneTextView;
    private CustomTextView inAppSubscriptionButton;
    private CustomTextView inAppSubscriptionInfos;
    private View loadingView;
    private View dataView;
    private CustomToolbar toolbar;
    private Group dataGroup;
    private ImageView iconeInfosImageView;

    /**
     * Shared by the order observer and the share text so both print dates the same way; it is null
     * outside the view's lifetime.
     */
    private SimpleDateFormat dateFormat;

    /**
     * Scoped to this fragment through ViewModelProvider, so the same instance and its LiveData are
     * returned when the fragment is recreated by a configuration change.
     */
    private InAppPurchaseRestorationFragmentViewModel viewModel;




    // LIFECYCLE

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_in_app_purchase_restoration_layout;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        InAppPurchaseRestorationFragmentViewModel.Factory factory = new InAppPurchaseRestorationFragmentViewModel.Factory(BaseApplication.getApplication());
        // The factory takes the billing helper and the order repository from the application; the
        // provider reuses an existing instance for this fragment instead of calling the factory
        // again.
        viewModel = new ViewModelProvider(this, factory).get(InAppPurchaseRestorationFragmentViewModel.class);

        // Both observers are bound to the view's lifecycle rather than the fragment's, so they
        // only receive updates while the view fields they write to are set.
        if (getViewLifecycleOwner() != null) {
            // Observe current order
            viewModel.getCurrentOrder().observe(getViewLifecycleOwner(), new Observer<PurchaseOrder>() {
                @Override
                public void onChanged(@Nullable PurchaseOrder purchaseOrder) {
                    // A null order, whether none is stored or none has been loaded yet, shows the
                    // empty layout.
                    if (purchaseOrder != null) {
                        productTextView.setText(purchaseOrder.getProductName());
                        // The purchase is expired once its expiration date has passed.
                        stateTextView.setText(getString(new Date().after(purchaseOrder.getExpirationDate()) ? R.string.setting_label_purchasestate_expired : R.string.setting_label_purchasestate_pending));
                        keyTextView.setText(purchaseOrder.getOrderId());
                        refTextView.setText(purchaseOrder.getOriginalOrderId());
                        // dateFormat is always set here because onCreateView runs before
                        // onActivityCreated.
                        creationDateTextView.setText(dateFormat.format(purchaseOrder.getOriginalOrderDate()));
                        expirationDateTextView.setText(dateFormat.format(purchaseOrder.getExpirationDate()));
                        dataGroup.setVisibility(View.VISIBLE);
                        purchaseNoneTextView.setVisibility(View.GONE);
                        // With an order shown, restoration moves from the main button to an
                        // underlined link, and the subscription button and info text appear.
                        restorationButton.setVisibility(View.GONE);
                        inAppSubscriptionButton.setVisibility(View.VISIBLE);
                        restorationLink.setVisibility(View.VISIBLE);
                        TextExtensionsKt._setUnderlinedText(restorationLink, getString(R.string.setting_button_purchaserestore));
                        inAppSubscriptionInfos.setVisibility(View.VISIBLE);
                        iconeInfosImageView.setVisibility(View.VISIBLE);

                    } else {
                        // No order: only offer the restoration
                        dataGroup.setVisibility(View.GONE);
                        purchaseNoneTextView.setVisibility(View.VISIBLE);
                        restorationButton.setVisibility(View.VISIBLE);
                        inAppSubscriptionButton.setVisibility(View.GONE);
                        restorationLink.setVisibility(View.GONE);
                        inAppSubscriptionInfos.setVisibility(View.GONE);
                        iconeInfosImageView.setVisibility(View.GONE);

                    }
                }
            });

            // Observe restoring order
            viewModel.getRestoringOrder().observe(getViewLifecycleOwner(), new Observer<Event<ResourceBase<PurchaseOrderDto>>>() {
                @Override
                public void onChanged(@Nullable Event<ResourceBase<PurchaseOrderDto>> purchaseOrderResourceEvent) {
                    if (purchaseOrderResourceEvent != null) {
                        // A loading event is only peeked, not consumed, and disables the restore
                        // button. A finished result is consumed with getContentIfNotHandled; if
                        // that returns null, the loading view is still reset but no dialog is
                        // shown.
                        if (!purchaseOrderResourceEvent.peekContent().isLoading()) {
                            // Retrieve content
                            final ResourceBase<PurchaseOrderDto> temporaryPurchaseOrderResource = purchaseOrderResourceEvent.getContentIfNotHandled();

                            // Set load view status
                            restorationButton.setEnabled(true);
                            // Hides the overlay that onClick made visible when the restoration
                            // started.
                            loadingView.setVisibility(View.GONE);

                            if (temporaryPurchaseOrderResource != null) {
                                // Display success
                                if (temporaryPurchaseOrderResource.isSuccess()) {
                                    // The success dialog only informs the user; both listener
                                    // methods are empty, so closing it does nothing else.
                                    MessageDialog.newInstance(
                                            R.string.common_msg_info,
                                            getString(R.string.inapp_label_restoration_success),
                                            R.string.common_action_ok,
                                            new MessageDialog.Listener() {

                                                @Override
                                                public void userHasValidatedMessageDialog() {}

                                                @Override
                                                public void userHasDismissedDialog(DialogFragmentBase dialog) {}

                                            }).show(getChildFragmentManager(), "restoration_success");
                                }

                                // Display error
                                String message = null;
                                // The dialog message is chosen by state. An error uses its own
                                // message, or the cache-issue text when that message is empty. No
                                // data uses the no-purchase text, and a network error uses the
                                // data-issue text. Any other state leaves the message null.
                                if (temporaryPurchaseOrderResource.isError()) {
                                    // The cast relies on every resource that reports isError being
                                    // a ResourceError.
                                    message = ((ResourceError) temporaryPurchaseOrderResource).message;

                                    if (StringUtils.isEmpty(message)) {
                                        message = getString(R.string.inapp_message_playstore_cache_issue);
                                    }

                                } else if (temporaryPurchaseOrderResource.isNoData()) {
                                    message = getString(R.string.inapp_message_playstore_nopurchase_issue);

                                } else if (temporaryPurchaseOrderResource.isNetworkError()) {
                                    message = getString(R.string.inapp_message_playstore_data_issue);
                                }

                                // A success normally leaves the message null, so no error dialog
                                // follows the success dialog.
                                if (!StringUtils.isEmpty(message)) {
                                    MessageDialog.newInstance(
                                            R.string.common_msg_info,
                                            message,
                                            R.string.common_action_ok,
                                            new MessageDialog.Listener() {

                                                @Override
                                                public void userHasValidatedMessageDialog() {

                                                    // Display last error
                                                    if (temporaryPurchaseOrderResource.isError()) {
                                                        // Retrieve error code
                                                        final ResourceError temporaryPurchaseOrderResourceError = (ResourceError) temporaryPurchaseOrderResource;

                                                        // A missing error object gives code 0, which matches
                                                        // neither constant. For example, returnCode 413 tags
                                                        // the analytics event and asks the host to show the
                                                        // connection screen, while 500 does nothing more.
                                                        final int returnCode = temporaryPurchaseOrderResourceError != null ? temporaryPurchaseOrderResourceError.returnCode : 0;
                                                        if (returnCode == ORDER_LINKED_TO_USER_ERROR_CODE
                                                                || returnCode == ORDER_LINKED_TO_OTHER_USER_ERROR_CODE
                                                        ) {
                                                            // Notify tagging
                                                            AnalyticsHelper.tagClickOnConnectionInRestorePurchase();

                                                            // Notify activity
                                                            if (listener != null) {
                                                                ((Listener) listener).userHasClickedOnConnectionButton();
                                                            }
                                                        }
                                                    }
                                                }

                                                @Override
                                                public void userHasDismissedDialog(DialogFragmentBase dialog) {}
                                            }
                                    ).show(getChildFragmentManager(), "error");
                                }
                            }

                        } else {
                            // Set load view status
                            restorationButton.setEnabled(false);
                        }
                    }
                }
            });
        }

        // Sent every time onActivityCreated runs, including when the fragment is recreated.
        AnalyticsHelper.tagInAppSettingsScreen();
    }



    // VIEW LISTENERS

    @Override
    public void onClick(View view) {
        // Clicks come from the data view, the subscription button and the restoration button and
        // link, which are all registered in onCreateView.
        switch (view.getId()) {
            case R.id.data_view: {
                // Get current order
                // Build content
                PurchaseOrder order = viewModel != null ? viewModel.getCurrentOrder().getValue() : null;
                // Sharing needs a loaded order; a click before the view model exists or while no
                // order is stored does nothing.
                if (order != null) {
                    // Six "label value" lines in the same order as on screen. The state is
                    // computed the same way as in the observer: expired once the expiration date
                    // is before now.
                    String body = String.format("%s %s\n%s %s\n%s %s\n%s %s\n%s %s\n%s %s",
                            getString(R.string.setting_label_purchaseproduct), order.getProductName(),
                            getString(R.string.setting_label_purchasestate), getString(new Date().after(order.getExpirationDate())? R.string.setting_label_purchasestate_expired : R.string.setting_label_purchasestate_pending),
                            getString(R.string.setting_label_purchaseorderid), order.getOrderId(),
                            getString(R.string.setting_label_purchaserefid), order.getOriginalOrderId(),
                            getString(R.string.setting_label_purchasecreationdate), dateFormat.format(order.getOriginalOrderDate()),
                            getString(R.string.setting_label_purchaseexpirationdate), dateFormat.format(order.getExpirationDate())
                    );

                    // Create the text message with a string
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.setting_button_purchaserestore));
                    // The restore label becomes the subject and the order details the text; a
                    // chooser then lets the user pick the app that receives them.
                    sendIntent.putExtra(Intent.EXTRA_TEXT, body);

                    // Share the content
                    startActivity(Intent.createChooser(sendIntent, getString(R.string.inapp_message_copytoclipboard)));
                }
                break;
            }
            // Opens the Play Store subscriptions page for this package with a plain ACTION_VIEW
            // intent on the formatted link.
            case R.id.in_app_subscription_button: {
                // Build Uri
                String url = String.format(PLAY_STORE_SUBSCRIPTION_URL, view.getContext().getPackageName());
                // Display Google Purchase informations
                final Intent purchaseIntent = new Intent(Intent.ACTION_VIEW);
                purchaseIntent.setData(Uri.parse(url));
                startActivity(purchaseIntent);

                break;
            }
            case R.id.in_app_purchase_restoration_button:
            // The full button in the empty layout and the underlined link in the details layout
            // start the same restoration.
            case R.id.in_app_purchase_restoration_link: {
                // Get restoring order
                // Launch purchase restoration
                ResourceBase<PurchaseOrderDto> restoringPurchaseOrderResource = viewModel != null ? viewModel.getRestoringOrder().getValue() != null ? viewModel.getRestoringOrder().getValue().peekContent() : null : null;
                // A new restoration starts only when none has been requested yet or the last event
                // is not loading, so repeated taps do not stack requests. peekContent reads the
                // state without consuming the event.
                if(restoringPurchaseOrderResource == null || !restoringPurchaseOrderResource.isLoading()) {
                    // The overlay is shown at once, before the view model posts its loading event;
                    // the observer hides it when the result arrives.
                    loadingView.setVisibility(View.VISIBLE);
                    // Whether the user is signed in is passed on to the billing helper's
                    // restoration.
                    viewModel.restoreOrder(isUserAuthenticated());
                }
                break;
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // If the base class returns no view, nothing is bound and null is returned.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        if (view != null) {
            // Init Date format
            this.dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", EIApplication.getLocale());
            // Calendar.getInstance() uses the device's default time zone, so dates are shown in
            // local time.
            TimeZone timeZone = Calendar.getInstance().getTimeZone();
            dateFormat.setTimeZone(timeZone);

            // Retrieve toolbar and set listeners
            toolbar = view.findViewById(R.id.toolbar);
            toolbar.setLabelText(R.string.settings_label_inapp);
            // Registering this fragment routes the toolbar's back button to
            // userHasClickedOnBackButton.
            toolbar.setListener(this);

            // Retrieve views
            loadingView = view.findViewById(R.id.loading_view);
            productTextView = (CustomTextView) view.findViewById(R.id.product_value_textview);
            stateTextView = (CustomTextView) view.findViewById(R.id.state_value_textview);
            keyTextView = (CustomTextView) view.findViewById(R.id.key_value_textview);
            refTextView = (CustomTextView) view.findViewById(R.id.ref_value_textview);
            creationDateTextView = (CustomTextView) view.findViewById(R.id.creationdate_value_textview);
            expirationDateTextView = (CustomTextView) view.findViewById(R.id.expirationdate_value_textview);
            dataGroup = (Group) view.findViewById(R.id.data_group);
            dataView = view.findViewById(R.id.data_view);
            // The whole data area is clickable and shares the order details.
            dataView.setOnClickListener(this);
            purchaseNoneTextView = (CustomTextView) view.findViewById(R.id.purchasenone_textview);
            restorationButton = (CustomTextView) view.findViewById(R.id.in_app_purchase_restoration_button);
            restorationButton.setOnClickListener(this);
            restorationLink = (CustomTextView) view.findViewById(R.id.in_app_purchase_restoration_link);
            restorationLink.setOnClickListener(this);
            inAppSubscriptionButton = (CustomTextView) view.findViewById(R.id.in_app_subscription_button);
            inAppSubscriptionButton.setOnClickListener(this);
            inAppSubscriptionInfos = (CustomTextView) view.findViewById(R.id.in_app_purchase_informations_textview);
            iconeInfosImageView = (ImageView) view.findViewById(R.id.information_icon_imageview);
        }

        return view;
    }

    /**
     * Listeners are detached and references cleared before super.onDestroyView so that no view or
     * this fragment is kept reachable after the view is gone.
     */
    @Override
    public void onDestroyView() {
        // Reset views
        dataView.setOnClickListener(null);
        inAppSubscriptionButton.setOnClickListener(null);
        restorationButton.setOnClickListener(null);
        restorationLink.setOnClickListener(null);
        toolbar.setListener(null);

        productTextView = null;
        stateTextView = null;
        keyTextView = null;
        refTextView = null;
        creationDateTextView = null;
        expirationDateTextView = null;
        inAppSubscriptionButton = null;
        restorationButton = null;
        restorationLink = null;
        loadingView = null;
        dataView = null;
        dateFormat = null;
        dataGroup = null;
        purchaseNoneTextView = null;
        toolbar = null;
        inAppSubscriptionInfos = null;
        iconeInfosImageView = null;

        super.onDestroyView();
    }



    // LISTENERS

    @Override
    public void userHasClickedOnBackButton() {
        // Forwards the toolbar back action to the host, if one is attached.
        if (listener != null) {
            ((Listener) listener).userHasClickedOnBackButton();
        }
    }

    /**
     * The toolbar's right button has no action on this screen.
     */
    @Override
    public void userHasClickedOnRightButton() {

    }

    @Override
    public void userHasClickedOnToolbar() {
        // Nothing to do.
    }



    // INTERFACE

    public interface Listener extends com.e_i.presse.core.view.FragmentBaseListener {
        /**
         * Called when the user validates an error dialog whose return code is 412 or 413.
         */
        void userHasClickedOnConnectionButton();
    }
}
