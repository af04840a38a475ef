/*
 * Shows the catalog of dated editions and turns a tap on one into opening, downloading,
 * subscribing or signing in. onCreateView builds the RecyclerView and adapter. onActivityCreated
 * then creates the view model from the tracking properties and observes its load state and edition
 * list, which feed the adapter. The fragment registers with the shared KioskDownloadHelper, whose
 * callbacks pass download progress to the view model, and unregisters in onDestroyView.
 * setTrackingProperties must be called before onActivityCreated, because the view model factory
 * reads the field there.
 */
package com.e_i.presse.view.kiosk.catalog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.ApplicationData;
import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.businessmodel.newspaper.DatedEdition;
import com.e_i.presse.businessmodel.newspaper.DownloadedMilibrisProduct;
import com.e_i.presse.businessmodel.newspaper.DownloadedPdfProduct;
import com.e_i.presse.businessmodel.newspaper.DownloadedProductBase;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.core.view.DialogFragmentBase;
import com.e_i.presse.core.view.FragmentBaseListener;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.helpers.datededitiondownload.DownloadProduct;
import com.e_i.presse.helpers.kiosk.KioskDownloadHelper;
import com.e_i.presse.helpers.milibris.MilibrisHelper;
import com.e_i.presse.view.LoadingFragmentBase;
import com.e_i.presse.view.SwipeRefreshFragmentBase;
import com.e_i.presse.view.common.MessageDialog;
import com.e_i.presse.view.common.ScrollToTopInterface;
import com.e_i.presse.view.home.MainActivity;
import com.e_i.presse.view.kiosk.KioskUtils;
import com.e_i.presse.view.kiosk.viewobjects.EditionElement;
import com.e_i.presse.view.utils.DateToStringUtils;
import com.google.android.material.snackbar.Snackbar;

import java.util.HashMap;

/**
 * Fragment displaying the list of available newspapers to the user.
 */
public class CatalogFragment extends SwipeRefreshFragmentBase<CatalogFragment.Listener>
        implements CatalogRecyclerViewAdapter.CatalogRecyclerViewAdapterListener, KioskDownloadHelper.Listener, ScrollToTopInterface {

    /**
     * The two slots are filled with the edition code and then the compact UTC publication date,
     * and the result is appended to the website base URL.
     */
    private static final String MILIBRIS_RELATIVE_URL = "/liseuse/%s/%s";

    /**
     * Built once when the class loads and sent to the listener by the subscribe and description
     * buttons and to analytics.
     */
    public static final String KIOSK_URL = ApplicationData.getWebsiteBaseUrl() + "/liseuse/editions-numeriques";

    /**
     * Null until onActivityCreated, which is why most callbacks check it first.
     */
    private CatalogFragmentViewModel viewModel;

    /**
     * Null before onCreateView succeeds and after onDestroyView, so scrollFragmentToTop guards on
     * it.
     */
    @Nullable private RecyclerView recyclerView;

    /**
     * Created in onCreateView and cleared in onDestroyView, so it only exists while the view does.
     */
    private CatalogRecyclerViewAdapter adapter;

    /**
     * Read only when the view model factory is built in onActivityCreated.
     */
    private HashMap<String, String> trackingProperties;

    // required empty constructor
    public CatalogFragment() {
    }

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_kiosk_catalog_layout;
    }

    @Override
    public int getLoadingView() {
        return R.id.loading_view;
    }

    @Override
    public int getNoDataView() {
        return R.id.no_data_view;
    }

    @Override
    public int getNetworkErrorView() {
        return R.id.no_network_view;
    }

    @Override
    public int getSwipeRefreshLayout() {
        return R.id.kiosk_swiperefreshlayout;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The factory is only used when this fragment has no view model yet, so a map set after
        // the first creation does not reach the view model.
        CatalogFragmentViewModel.Factory factory = new CatalogFragmentViewModel.Factory(BaseApplication.getApplication(), trackingProperties);
        this.viewModel = new ViewModelProvider(this, factory).get(CatalogFragmentViewModel.class);

        // Registers for productIsDownloading and productDownloadCancelled. The matching
        // removeListener is in onDestroyView.
        KioskDownloadHelper.INSTANCE.addListener(this);

        if (getViewLifecycleOwner() != null) {
            // Observers are bound to the view lifecycle, so they stop delivering once the view is
            // destroyed.
            viewModel.getLoadState().observe(getViewLifecycleOwner(), new LoadingFragmentBase.InitialLoadStateObserver());

            viewModel.getDatedEditions().observe(getViewLifecycleOwner(), datedEditions -> {
                // A null or empty emission is ignored, so the previously submitted rows stay on
                // screen rather than being cleared.
                if (datedEditions != null && !datedEditions.isEmpty()) {
                    adapter.submitList(datedEditions);
                }
            });

            //Life cycle observing the downloading process
            KioskDownloadHelper.INSTANCE.getProductIsDownloadingLiveData().observe(getViewLifecycleOwner(), productIsDownloading -> {
                // Each non-null value is copied into the helper, and userHasClickedOnEdition
                // checks isProductDownloading before starting anything.
                if (productIsDownloading != null)
                    KioskDownloadHelper.INSTANCE.setProductDownloading(productIsDownloading);
            });
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The base class inflates the layout. If it returns null, no adapter or RecyclerView is
        // set up.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view != null) {
            adapter = new CatalogRecyclerViewAdapter(this);
            recyclerView = view.findViewById(R.id.catalog_recyclerview);
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

            // Disable change animations
            DefaultItemAnimator itemAnimator = (DefaultItemAnimator) recyclerView.getItemAnimator();
            itemAnimator.setSupportsChangeAnimations(false);
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        // Drops references to the destroyed view and stops download callbacks before the base
        // teardown runs.
        this.adapter = null;
        this.recyclerView = null;
        KioskDownloadHelper.INSTANCE.removeListener(this);
        super.onDestroyView();
    }

    @Override
    public void onRefresh() {
        // A refresh that arrives before onActivityCreated is ignored.
        if (viewModel != null) {
            viewModel.refreshKiosk();
        }
    }

    @Override
    public void refreshAfterUserClickOnNetworkError() {
        onRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (viewModel != null) {
            // Be sure user capabilities are up-to-date
            viewModel.refreshUserCapabilities();
            // Also called in setUserVisibleHint, so the time is saved both when the fragment
            // resumes and when its page becomes visible.
            viewModel.saveConsultationTime();
        }
    }

    public void setTrackingProperties(HashMap<String, String> trackingProperties) {
        this.trackingProperties = trackingProperties;
    }

    @Override
    public void handleAnalyticsTag() {
        // A ViewPager resumes neighbouring pages while hidden, so tagging only when the page is
        // visible keeps off-screen pages from being counted.
        if (getUserVisibleHint() && viewModel != null) {
            viewModel.tagScreenView();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the hint arrives before onActivityCreated, viewModel is null and neither tagging
        // nor saving happens here.
        if (isVisibleToUser && viewModel != null) {
            handleAnalyticsTag();
            viewModel.saveConsultationTime();
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    //
    //  Handle user actions in RecyclerView
    //
    ///////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Called when the user has clicked on an [EditionElement]
     */
    @Override
    public void userHasClickedOnEdition(EditionElement editionElement) {

        // Check edition key is valid
        if (!StringUtils.isEmpty(editionElement.editionKey)) {
            // Checks run in this order: download in progress, a current Milibris copy, Milibris
            // access, a current PDF copy, PDF access, then subscription or sign-in. A null result
            // shows the data error, and an empty edition key does nothing at all.
            DatedEdition datedEdition = viewModel != null ? viewModel.getDatedEditionByCode(editionElement) : null;
            if (datedEdition != null) {
                KioskDownloadHelper downloadHelper = KioskDownloadHelper.INSTANCE;
                // Only one download at a time is allowed, so any running download blocks every
                // branch below with the maxdl message.
                if (!downloadHelper.isProductDownloading()) {
                    // Product clicked is downloaded and it should not be updated
                    // => open the product
                    if ((datedEdition instanceof DownloadedMilibrisProduct) && !(((DownloadedMilibrisProduct) datedEdition).shouldBeUpdated)) {
                        DownloadedProductBase downloadedProduct = (DownloadedProductBase) datedEdition;
                        // The record can say downloaded while the file is gone. In that case the
                        // record is removed and the user is told.
                        boolean isProductInStorage = KioskUtils.isDownloadedProductInStorage(downloadedProduct);
                        if (isProductInStorage) {
                            AnalyticsHelper.tagMilibrisFormatScreen(datedEdition);
                            AnalyticsHelper.Kiosk.tagOpenFromCatalog(datedEdition.getEdition().getLabel(), datedEdition.getPublicationDate());
                            MilibrisHelper.openReader(getActivity(), (DownloadedMilibrisProduct) datedEdition, (MainActivity) getActivity());
                        } else {
                            handleDownloadedEditionNotInStorage(downloadedProduct);
                        }
                    } else {
                        // Milibris is tested before PDF, so an edition granted in both formats is
                        // always fetched as Milibris.
                        if (datedEdition.getFormatMilibris() != null && datedEdition.getFormatMilibris().isUserGrantedAccess()) {
                            downloadHelper.downloadProductInMilibrisFormat(datedEdition, isUserAuthenticated());
                        } else {
                            // Reached only when Milibris access is missing, so a PDF copy is
                            // opened only if the Milibris format is absent or not granted.
                            if ((datedEdition instanceof DownloadedPdfProduct) && !(((DownloadedPdfProduct) datedEdition).shouldBeUpdated)) {
                                DownloadedProductBase downloadedProduct = (DownloadedProductBase) datedEdition;
                                boolean isProductInStorage = KioskUtils.isDownloadedProductInStorage(downloadedProduct);
                                if (isProductInStorage) {
                                    AnalyticsHelper.Kiosk.tagOpenFromCatalog(datedEdition.getEdition().getLabel(), datedEdition.getPublicationDate());
                                    if (listener != null) {
                                        // The PDF reader is launched by the host through the
                                        // listener, not by this fragment.
                                        listener.launchReader((DownloadedPdfProduct) datedEdition);
                                    }
                                } else {
                                    handleDownloadedEditionNotInStorage(downloadedProduct);
                                }
                            } else {
                                if (datedEdition.getFormatPdf() != null && datedEdition.getFormatPdf().isUserGrantedAccess()) {
                                    downloadHelper.downloadProductInPdfFormat(datedEdition);
                                } else {
                                    // No download allowed
                                    if (ApplicationData.isPurchaseFeatureActivated()) {
                                        // Invite the user to subscribe to have more downloads
                                        if (listener != null) {
                                            // viewModel is non-null here, because datedEdition
                                            // could only be found through it.
                                            if (viewModel.isUserEssential()) {
                                                AnalyticsHelper.tagClickOnEditionWithEssentialSubscription();
                                                listener.userHasClickedOnChangeOffer();
                                            } else {
                                                AnalyticsHelper.tagClickOnEditionWithoutSubscription(datedEdition.getEdition().getCode(), KIOSK_URL);
                                                // The edition code and the compact UTC date fill the
                                                // MILIBRIS_RELATIVE_URL slots in that order, which
                                                // gives a link to this specific edition.
                                                String editionUrl = ApplicationData.getWebsiteBaseUrl() +
                                                        String.format(MILIBRIS_RELATIVE_URL, datedEdition.getEdition().getCode(),
                                                                DateToStringUtils.getCompactDateUtcFormat(datedEdition.getPublicationDate()));
                                                listener.userHasClickedOnSubscribeButton(editionUrl);
                                            }
                                        }
                                    } else {
                                        // If the user is not connected, tell him that the must be. else nothing to do for him
                                        if (isUserAuthenticated()) {
                                            // The user is signed in but has no rights, so only a
                                            // message is shown.
                                            displayMessageToUser(R.string.kiosk_message_notallowed);
                                        } else {
                                            // The submit button routes to sign-in through the
                                            // listener, and cancel does nothing.
                                            MessageDialog dialog = MessageDialog.newInstance(R.string.common_msg_info,
                                                    getString(R.string.kiosk_message_mustlogin),
                                                    R.string.ident_action_submit, R.string.common_action_cancel, new MessageDialog.Listener() {
                                                        @Override
                                                        public void userHasValidatedMessageDialog() {
                                                            // Invite user to sign in
                                                            if (listener != null) {
                                                                listener.userHasClickedOnConnexion();
                                                            }
                                                        }

                                                        @Override
                                                        public void userHasDismissedDialog(DialogFragmentBase dialog) {
                                                            // No behaviour
                                                        }
                                                    });
                                            dialog.show(getChildFragmentManager(), "connection");
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // Shown whenever a download is already running, whichever edition was tapped.
                    displayMessageToUser(R.string.kiosk_message_maxdl);
                }
            } else {
                displayMessageToUser(R.string.common_error_data);
            }
        }
    }

    private void displayMessageToUser(@StringRes int message) {
        // Skips the message once the view is gone or when no resource id is given.
        if (getView() != null && message != 0) {
            Snackbar.make(getView(), message, Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void userHasClickedOnCancel(EditionElement editionElement) {

        // A cancel on an edition the view model can't resolve is ignored.
        DatedEdition datedEdition = viewModel != null ? viewModel.getDatedEditionByCode(editionElement) : null;
        if (datedEdition != null) {
            KioskDownloadHelper.INSTANCE.cancelDownload(datedEdition);
        }
    }

    @Override
    public void userHasClickedOnDescriptionButton(boolean isEssential) {
        if (listener != null) {
            // isEssential is not used, and both kinds of user get the general kiosk URL.
            listener.userHasClickedOnSubscribeButton(KIOSK_URL);
        }
    }

    @Override
    public void userHasClickedOnModifyButton() {
        if (listener != null) {
            // Passes the favourite edition code held by the view model.
            listener.userHasClickedOnModifyButton(viewModel.getFavoriteEditionCode());
        }
    }

    @Override
    public void userHasClickedOnChangeOffer() {
        if (listener != null) {
            AnalyticsHelper.tagClickOnChangeOfferInKiosk();
            listener.userHasClickedOnChangeOffer();
        }
    }

    @Override
    public void userHasClickedOnConnectionButton() {
        if (listener != null) {
            AnalyticsHelper.tagClickOnConnectionInKiosk();
            listener.userHasClickedOnConnexion();
        }
    }

    @Override
    public void userHasClickedOnSubscribeButton() {
        if (listener != null) {
            listener.userHasClickedOnSubscribeButton(KIOSK_URL);
        }
    }

    //
    // Management of [KioskDownloadHelper.Listener]
    //

    @Override
    public void productIsDownloading(@NonNull DownloadProduct<?> downloadingProduct) {
        if (viewModel != null) {
            // Hands each progress update to the view model. The list on screen only changes
            // through the getDatedEditions observer.
            viewModel.handleFusionOfList(downloadingProduct);
        }
    }

    @Override
    public void productDownloadCancelled() {
        if (viewModel != null) {
            // The no-argument form is used after a cancel, since there is no product left to
            // merge.
            viewModel.handleFusionOfList();
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    //
    //   Manage user actions
    //
    ///////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Called when the user try to read a DownloadedProduct, and this product is not in storage anymore.
     */
    private void handleDownloadedEditionNotInStorage(DownloadedProductBase downloadedProduct) {
        // A null product skips the storage clean-up, but the missing-edition dialog is still
        // shown.
        if (downloadedProduct != null) {
            viewModel.removeEditionFromStorage(downloadedProduct);
        }
        MessageDialog dialog = MessageDialog.newInstance(R.string.common_msg_info,
                getString(R.string.kiosk_message_editionmissing),
                R.string.common_action_ok, new MessageDialog.Listener() {
                    @Override
                    public void userHasValidatedMessageDialog() {
                        // No behaviour
                    }

                    @Override
                    public void userHasDismissedDialog(DialogFragmentBase dialog) {
                        // No behaviour
                    }
                });
        // The dialog is shown through the child fragment manager under the tag edition_error.
        dialog.show(getChildFragmentManager(), "edition_error");
    }

    /////////////////////////////////////////////////
    //
    //  Listener
    //
    ////////////////////////////////////////////////

    @Override
    public void scrollFragmentToTop() {
        if (recyclerView != null) {
            // Does nothing once the view has been destroyed.
            recyclerView.smoothScrollToPosition(0);
        }
    }

    /**
     * Listener of this fragment.
     */
    public interface Listener extends FragmentBaseListener {
        /**
         * Receives the favourite edition code taken from the view model.
         */
        void userHasClickedOnModifyButton(String editionCode);

        /**
         * @param url The url of the current edition, to subscribe.
         */
        void userHasClickedOnSubscribeButton(String url);

        /**
         * Called both from the change-offer button and when a user with an essential subscription
         * taps an edition they can't download.
         */
        void userHasClickedOnChangeOffer();

        /**
         * Called from the connection button and from the sign-in dialog's submit action.
         */
        void userHasClickedOnConnexion();

        /**
         * Launch the reader for the given edition.
         *
         * @param editionToRead The edition to launch in the reader.
         */
        void launchReader(DownloadedPdfProduct editionToRead);
    }
}
