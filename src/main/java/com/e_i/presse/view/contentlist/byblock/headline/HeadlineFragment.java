package com.e_i.presse.view.contentlist.byblock.headline;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.e_i.presse.ApplicationData;
import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.SessionData;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.businessmodel.newspaper.DatedEdition;
import com.e_i.presse.businessmodel.newspaper.DownloadedMilibrisProduct;
import com.e_i.presse.businessmodel.newspaper.DownloadedPdfProduct;
import com.e_i.presse.businessmodel.newspaper.DownloadedProductBase;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.core.view.DialogFragmentBase;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.helpers.datededitiondownload.DownloadProduct;
import com.e_i.presse.helpers.dfpads.DfpAdLoaderHelper;
import com.e_i.presse.helpers.kiosk.KioskDownloadHelper;
import com.e_i.presse.helpers.kiosk.KioskPromoHelper;
import com.e_i.presse.helpers.milibris.MilibrisHelper;
import com.e_i.presse.helpers.nativeads.taboola.TaboolaLoaderHelper;
import com.e_i.presse.helpers.suggestion.UserPath;
import com.e_i.presse.repository.content.object.CustomBlockItem;
import com.e_i.presse.repository.content.object.ItemBase;
import com.e_i.presse.repository.portal.items.CustomItem;
import com.e_i.presse.view.ListByBlockFragmentBase;
import com.e_i.presse.view.common.MessageDialog;
import com.e_i.presse.view.home.MainActivity;
import com.e_i.presse.view.kiosk.KioskUtils;
import com.e_i.presse.view.onboarding.OnBoardingActivity;
import com.google.android.material.snackbar.Snackbar;

import java.util.List;

/**
 * Headline section fragment displaying contents by block.
 * <br><br>
 * This fragment is a ListByBlockFragmentBase extension,
 * with election banner, event promotion and kiosk promo management.
 */
public class HeadlineFragment extends ListByBlockFragmentBase<HeadlineAdapter, HeadlineFragmentViewModel>
                              implements HeadlineAdapter.Listener, KioskDownloadHelper.Listener
{
    /** Listener interface for the Headline section. */
    public interface Listener extends ListByBlockFragmentBase.Listener
    {
        /** Opens kiosk section. */
        void userHasClickedOnGoToKiosk();

        /**
         * Goes to portal with a specific event displayed.
         *
         * @param eventKey String key of the event
         */
        void userHasClickedOnGoToPortal(@NonNull String eventKey);

        /**
         * Launches the PDF reader for a specified PDF edition
         *
         * @param product Edition to display with the reader
         */
        void launchReader(DownloadedPdfProduct product);

        /** Refreshes the Kiosk promo. */
        void refreshKioskPromo();
    }

    // Item positions used to detect the kiosk promo display while scrolling
    private static final int KIOSK_PROMO_SCROLL_THRESHOLD = 11;
    /**
     * Both bounds are 11, so the promo display is tagged only while item position 11 lies inside
     * the completely visible range. That means the last fully visible item is at or beyond 11 and
     * the first is at or before 11. With first 8 and last 12 it tags; with first 12 it does not.
     */
    private static final int KIOSK_PROMO_FRAGMENT_VISIBLE_POSITION = 11;

    /**
     * Registers the paged list callback
     * */
    @Override
    public void addPagedListCallback(@NonNull PagedList<ItemBase> pagedList)
    {
        // Passing null as the snapshot registers for future changes only, with no replay of
        // earlier ones. The paged list keeps the callback through a weak reference, so it stays
        // registered only while something else holds it strongly.
        pagedList.addWeakCallback(null, getPagedListCallback());
    }

    /**
     * View Model creation specific to the Headline section.
     */
    @Override
    public void createViewModel()
    {
        HeadlineFragmentViewModel.Factory factory = new HeadlineFragmentViewModel.Factory(BaseApplication.getApplication());
        // Scoped to this fragment, so the same view model instance is returned across
        // configuration changes until the fragment is finally destroyed.
        viewModel = new ViewModelProvider(this, factory).get(HeadlineFragmentViewModel.class);
    }

    @Override
    public int getAvailableWidth()
    {
        // Returns the width in density-independent pixels, truncated: 1080 px at density 2.625
        // gives 411.
        float densityPixel = getResources().getDisplayMetrics().density;
        int widthPx;
        if (recyclerView != null && recyclerView.getMeasuredWidth() != 0)
        {
            widthPx = recyclerView.getMeasuredWidth();
        }
        else
        {
            // Before the first layout the measured width is 0, so the full screen width from the
            // system metrics is used instead, which can be wider than the list itself.
            widthPx = Resources.getSystem().getDisplayMetrics().widthPixels;
        }

        return (int) (widthPx / densityPixel);
    }

    @Override
    public int getRecyclerViewId()
    {
        return R.id.content_list_recyclerview;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // Registers as a kiosk download listener
        KioskDownloadHelper kioskDownloadHelper = KioskDownloadHelper.INSTANCE;
        // Paired with the removal in onDestroyView, so each created view adds the fragment once
        // and removes it once.
        kioskDownloadHelper.addListener(this);

        // Observe the next step shown to the user (OnBoarding or content browsing)
        if (getViewLifecycleOwner() != null)
        {
            // Observers are bound to the view lifecycle, so they detach when the view is destroyed
            // and a recreated view registers a fresh set without duplicates.
            viewModel.shouldDisplayOnBoarding().observe(getViewLifecycleOwner(),
                    event -> {
                        if (event != null)
                        {
                            Boolean shouldOnboardingBeDisplayed = event.getContentIfNotHandled();

                            // Launches the onboarding only when this page is the one the user
                            // currently sees.
                            if (shouldOnboardingBeDisplayed != null && shouldOnboardingBeDisplayed && getUserVisibleHint())
                            {
                                // Opens the OnBoarding screen
                                startActivity(new Intent(getActivity(), OnBoardingActivity.class));
                            }
                        }
                    }
            );

            viewModel.shouldKioskPromoBeRefreshed().observe(getViewLifecycleOwner(),
                    shouldRefreshKioskPromo -> {
                        if (shouldRefreshKioskPromo != null && shouldRefreshKioskPromo)
                        {
                            if (listener instanceof Listener)
                            {
                                ((Listener) listener).refreshKioskPromo();
                            }
                        }
                    }
            );

            // Observe changes in LiveData holding model for Kiosk promo data
            KioskPromoHelper.INSTANCE.getKioskPromoLiveData().observe(getViewLifecycleOwner(),
                    data -> {
                        if (data != null && adapter != null)
                        {
                            adapter.setKioskPromoData(data);
                        }
                    }
            );

            // Observe changes in product LiveData while downloading
            kioskDownloadHelper.getProductIsDownloadingLiveData().observe(getViewLifecycleOwner(),
                    productIsDownloading -> {
                        if (productIsDownloading != null)
                        {
                            // Writes the observed value back into the helper, which keeps
                            // isProductDownloading() current for the product click handler that
                            // refuses a second download. The observer reads the local helper so that
                            // each fragment gets its own observer: LiveData refuses one observer on
                            // the lifecycles of two fragments.
                            kioskDownloadHelper.setProductDownloading(productIsDownloading);
                        }
                    }
            );
        }

        // Refresh layouts
        if (getUserVisibleHint() && viewModel != null)
        {
            // Layouts are refreshed only for the visible page, using the current authentication
            // state.
            viewModel.refreshLayouts(SessionData.isUserAuthenticated());
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState)
    {
        // User path for Headline
        setUserPath(UserPath.HEADLINE);

        // Runs the onCreateView of the base fragment class
        final View view = super.onCreateView(inflater, container, savedInstanceState);

        if (null != recyclerView)
        {
            // When the user scrolls, check if the kiosk promo block is displayed
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
            {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy)
                {
                    super.onScrolled(recyclerView, dx, dy);

                    // Runs on every scroll callback with no deduplication here, so
                    // tagKioskPromoDisplay may be called many times while item 11 stays on screen.
                    handleScroll();
                }
            });
        }

        return view;
    }

    @Override
    public void onDestroyView()
    {
        // Removes itself as a Kiosk downloaded helper listener
        KioskDownloadHelper.INSTANCE.removeListener(this);

        // Removed before the base teardown so no download callback reaches this fragment after its
        // view is gone.
        super.onDestroyView();
    }

    @Override
    public void productDownloadCancelled()
    {
        KioskPromoHelper.INSTANCE.updateData(); // used for updating kiosk data on download cancel signal
    }

    @Override
    public void productIsDownloading(@NonNull DownloadProduct<?> downloadProduct)
    {
        KioskPromoHelper.INSTANCE.updateData(downloadProduct); // used for updating kiosk data on download start signal.
    }

    @Override
    public void setTaboolaPage()
    {
        if (viewModel != null && viewModel.getPageUrl() != null)
        {
            //Set taboola page into taboola helper
            getTaboolaLoaderHelper().setTaboolaPage(true, viewModel.getPageUrl());
        }
    }

    // Tags the kiosk promo display when the screen becomes visible
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        //signal to base fragment
        super.setUserVisibleHint(isVisibleToUser);

        if (ApplicationData.isKioskFeatureActivated())
        {
            // isScreenVisible is read after super.setUserVisibleHint, so the base class update
            // must come first for this check to see the new state.
            if (isScreenVisible)
            {
                if (viewModel != null && recyclerView != null)
                {
                    if (recyclerView.getLayoutManager() instanceof LinearLayoutManager)
                    {
                        // This is the same visibility test as in handleScroll. The two must stay
                        // identical so that tagging on becoming visible matches tagging on scroll.
                        if (((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition() >= KIOSK_PROMO_SCROLL_THRESHOLD)
                        {
                            if (((LinearLayoutManager)recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition() <= KIOSK_PROMO_FRAGMENT_VISIBLE_POSITION)
                            {
                                // Tag the kiosk promo block display
                                viewModel.tagKioskPromoDisplay();
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean shouldFragmentChangeStatusBarState()
    {
        return false;
    }

    /**
     * Tag the opening of content
     *
     * @param content the new content opened.
     */
    @Override
    public void tagContentOpening(ContentLight content)
    {
        viewModel.tagContentOpening(content);
    }

    @Override
    public void userHasClickedOnCustomContent(int itemIndex, int customItemPosition)
    {
        // View model or listener is not available
        if (viewModel == null || listener == null) return;

        // Stores the position of the custom content position in the view model as a kind of technical path
        viewModel.setPosition(itemIndex, customItemPosition);

        // Custom item
        ItemBase customItemInList;

        // If there's a content to open
        List<ItemBase> itemList = viewModel.getPagedList().getValue();

        // customItemPosition indexes the paged list and itemIndex indexes the contents of that
        // block. Both are range-checked, and a null entry fails the type checks below and is
        // skipped.
        if (itemList != null && itemList.size() > 0 && customItemPosition >= 0 && customItemPosition < itemList.size())
        {
            customItemInList = itemList.get(customItemPosition);

            // Both custom item types are accepted for opening content, whereas the read-later
            // handler accepts only CustomBlockItem.
            if (customItemInList instanceof CustomBlockItem || customItemInList instanceof CustomItem)
            {
                // Gets the current custom item contents
                List<ContentLight> contentList;

                if (customItemInList instanceof CustomBlockItem)
                {
                    contentList = ((CustomBlockItem)customItemInList).contentLights;
                }
                else
                {
                    contentList = ((CustomItem)customItemInList).getContents();
                }

                // Checks that the clicked index is within the content list
                if (contentList != null && !contentList.isEmpty() && itemIndex >= 0 && itemIndex < contentList.size())
                {
                    // The reader opens at itemIndex, the tapped position, even if the list holds
                    // equal entries.
                    ContentLight clickedContent = contentList.get(itemIndex);

                    if (clickedContent != null)
                    {
                        // Opens selected content to the reader
                        listener.userHasClickedOnContent(contentList, itemIndex,getUserPath());

                        // Tag the opening of content
                        tagContentOpening(clickedContent);
                    }
                }
            }
        }
    }

    @Override
    public void userHasClickedOnCustomReadLater(int customItemIndex, int customItemPosition, boolean willBeAddedToReadLater)
    {
        // View model or listener is not available
        if (viewModel == null || listener == null) return;

        // Stores the position of the custom content position in the view model as a kind of technical path
        viewModel.setPosition(customItemIndex, customItemPosition);

        // Custom item
        ItemBase customItemInList;

        // If there's a content to open
        List<ItemBase> itemList = viewModel.getPagedList().getValue();

        if (itemList != null && itemList.size() > 0 && customItemPosition >= 0 && customItemPosition < itemList.size())
        {
            customItemInList = itemList.get(customItemPosition);

            // Read-later taps on a CustomItem are ignored here, although the position has already
            // been stored above.
            if (customItemInList instanceof CustomBlockItem)
            {
                // Gets the current custom item contents
                List<ContentLight> contentList = ((CustomBlockItem)customItemInList).contentLights;

                // Checks that the clicked index is within the content list
                if (contentList != null && !contentList.isEmpty() && customItemIndex >= 0 && customItemIndex < contentList.size())
                {
                    ContentLight clickedContent = contentList.get(customItemIndex);

                    if (clickedContent != null)
                    {
                        listener.userHasClickedOnReadLaterButton(clickedContent);
                        viewModel.tagClickOnReadLaterButton(clickedContent, willBeAddedToReadLater);
                    }
                }
            }
        }
    }

    @Override
    public void userHasClickedOnGoToLibra(String editionRelativeBaseUrl)
    {
        if (listener != null)
        {
            if (viewModel != null) viewModel.tagLibraMemoriaOpening();
            listener.userHasClickedOnGoToLibra(editionRelativeBaseUrl);
        }
    }

    @Override
    public void userHasClickedOnElectionBanner()
    {
        // Ensures a listener is not null
        if (listener != null)
        {
            listener.userHasClickedOnElectionBanner();
        }
    }

    @Override
    public void userHasClickedOnEventPromotion(@NonNull String eventKey)
    {
        // Opens the Portal if listener is not null
        if (listener instanceof Listener)
        {
            ((Listener)listener).userHasClickedOnGoToPortal(eventKey);
        }
    }

    @Override
    public void userHasClickedOnKioskPromoGoToKiosk(String buttonText)
    {
        // If the item has a Kiosk promo listener
        if (listener instanceof Listener)
        {
            // Tag click on Kiosk promo block button
            if (null != viewModel && !StringUtils.isEmpty(buttonText))
            {
                // Only a non-empty button text is tagged. The redirects from the product click
                // pass null, so they open the kiosk without a click tag. When the listener is not
                // a Headline Listener, neither the tag nor the navigation happens.
                viewModel.tagKioskPromoMoreClick(buttonText);
            }
            // Opens the Kiosk section
            ((Listener) listener).userHasClickedOnGoToKiosk();
        }
    }

    @Override
    public void userHasClickedOnKioskPromoItemCancelButton(int productPosition)
    {
        // Gets the kiosk promo product
        DatedEdition product = KioskPromoHelper.INSTANCE.getProduct(productPosition);

        // An unknown position yields no product and the tap is ignored silently, unlike the
        // product click, which shows an error.
        if (product != null)
        {
            // Cancel the download
            KioskDownloadHelper.INSTANCE.cancelDownload(product);
        }
    }

    @Override
    public void userHasClickedOnKioskPromoProduct(int productPosition)
    {
        // Gets the kiosk promo product
        DatedEdition product = KioskPromoHelper.INSTANCE.getProduct(productPosition);

        // The checks run in a fixed order: one download at a time, then an up-to-date Milibris
        // copy, then a Milibris download, then an up-to-date PDF copy, then a PDF download. A
        // product offering both formats therefore never reaches the PDF branches, and one offering
        // neither format does nothing. The click is tagged even when the download is then refused.
        if(product != null)
        {
            if (viewModel != null)
            {
                viewModel.tagKioskPromoProductClick(product, productPosition);
            }

            // Kiosk download helper
            KioskDownloadHelper kioskDownloadHelper = KioskDownloadHelper.INSTANCE;

            // Depending if the product is currently downloading or not
            if (kioskDownloadHelper.isProductDownloading())
            {
                // Displays a snack bar with the error explanation
                displayMessageToUser(R.string.kiosk_message_maxdl);
            }
            else
            {
                // A product flagged shouldBeUpdated skips this branch and falls through to a fresh
                // download in whichever format is offered.
                if (product instanceof DownloadedMilibrisProduct && !((DownloadedMilibrisProduct) product).shouldBeUpdated)
                {
                    // The product has already been downloaded in Milibris format and is up to date
                    if (KioskUtils.isDownloadedProductInStorage((DownloadedProductBase) product))
                    {
                        // Opens the Milibris reader
                        AnalyticsHelper.tagMilibrisFormatScreen(product);
                        // Both reader arguments come from getActivity(), so this requires the host
                        // activity to be a MainActivity. Any other host fails here with a
                        // ClassCastException.
                        MilibrisHelper.openReader(getActivity(), (DownloadedMilibrisProduct)product, (MainActivity)getActivity());
                    }
                    else
                    {
                        // If the product should be there but it is not (for example if the user removed the files outside the app manually)
                        handleDownloadedEditionNotInStorage((DownloadedProductBase)product);
                    }
                }
                else if (product.getFormatMilibris() != null)
                {
                    // Without access the user is sent to the kiosk section instead of starting a
                    // download.
                    if (product.getFormatMilibris().isUserGrantedAccess())
                    {
                        //Launch product download in milibris format
                        kioskDownloadHelper.downloadProductInMilibrisFormat(product, isUserAuthenticated());
                    }
                    else
                    {
                        // Opens the Kiosk section
                        userHasClickedOnKioskPromoGoToKiosk(null);
                    }
                }
                else if (product instanceof DownloadedPdfProduct && !((DownloadedPdfProduct) product).shouldBeUpdated)
                {
                    // The product has already been downloaded in PDF format and is up to date
                    if (KioskUtils.isDownloadedProductInStorage((DownloadedProductBase) product))
                    {
                        // Opens the PDF reader
                        if (listener instanceof Listener)
                        {
                            ((Listener) listener).launchReader((DownloadedPdfProduct)product);
                        }
                    }
                    else
                    {
                        // If the product should be there (it has been marked as already downloaded)
                        // but it is not (for example if the user removed the files outside the app manually)
                        handleDownloadedEditionNotInStorage((DownloadedProductBase)product);
                    }
                }
                else if (product.getFormatPdf() != null)
                {
                    if (product.getFormatPdf().isUserGrantedAccess())
                    {
                        //Launch product download in Pdf format
                        kioskDownloadHelper.downloadProductInPdfFormat(product);
                    }
                    else
                    {
                        // Opens the Kiosk section
                        userHasClickedOnKioskPromoGoToKiosk(null);
                    }
                }
            }
        }
        else
        {
            // Displays a snack bar with the error explanation
            displayMessageToUser(R.string.common_error_data);
        }
    }

    /**
     * Displays a message to the user
     *
     * @param resourceId String id of the resource to display
     */
    private void displayMessageToUser(int resourceId)
    {
        // Only if the view is available to display the snack bar
        if (getView() != null && resourceId != 0)
        {
            // Nothing is shown when the view is gone or the resource id is 0.
            Snackbar.make(getView(), resourceId, Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * If a downloaded edition is considered as downloaded but not in storage anymore, this method
     * removes it from storage through the view model and informs the user
     *
     * @param downloadedProductBase {@link DownloadedProductBase} to remove
     */
    private void handleDownloadedEditionNotInStorage(DownloadedProductBase downloadedProductBase)
    {
        // If the edition should be in storage but it is not, removes it from storage
        if(downloadedProductBase != null)
        {
            viewModel.removeProductFromStorage(downloadedProductBase);
        }

        // The message is shown even when the product is null. Both dialog callbacks do nothing, so
        // the dialog only informs, and the child fragment manager ties it to this fragment.
        MessageDialog.newInstance(R.string.common_msg_info, getString(R.string.kiosk_message_editionmissing), R.string.common_action_ok, new MessageDialog.Listener()
        {
            @Override
            public void userHasValidatedMessageDialog() {}

            @Override
            public void userHasDismissedDialog(DialogFragmentBase dialogFragmentBase) {}
        })
        .show(getChildFragmentManager(), "edition_error");
    }

    // region Recycler view scrolling processing
    // ------------------------------------------

    @Override
    public void userHasScrolled(final int blockPosition, final int scrollPosition)
    {
        // Stores the position of the carousel position in the list
        if (viewModel != null)
        {
            // Stores the position the same way the click handlers do.
            viewModel.setPosition(scrollPosition, blockPosition);
        }
    }

    /**
     * Handles the recycler view scroll event
     */
    private void handleScroll()
    {
        if (ApplicationData.isKioskFeatureActivated())
        {
            if (viewModel != null && recyclerView != null)
            {
                if (recyclerView.getLayoutManager() instanceof LinearLayoutManager)
                {
                    if (((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition() >= KIOSK_PROMO_SCROLL_THRESHOLD)
                    {
                        if (((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition() <= KIOSK_PROMO_FRAGMENT_VISIBLE_POSITION)
                        {
                            // Tag the kiosk promo block display
                            viewModel.tagKioskPromoDisplay();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void userHasScrolledKioskPromo()
    {
        if (viewModel != null) viewModel.tagKioskPromoScroll();
    }
    // ------------------------------------------
    // endregion

    @Override
    public HeadlineAdapter getListByBlockAdapter(DfpAdLoaderHelper dfpAdLoaderHelper, TaboolaLoaderHelper taboolaLoaderHelper, SparseIntArray customBlocksIndexes)
    {
        // This fragment is passed twice, filling both listener arguments of the adapter.
        return new HeadlineAdapter(dfpAdLoaderHelper, taboolaLoaderHelper, this,this,customBlocksIndexes);
    }
}
