/*
 * Sits between the Play billing client and the app's purchase-order server. purchase launches a
 * subscription billing flow and restorePurchase queries the subscriptions the user already owns;
 * both report through the shared MediatorLiveData purchaseOrder, which each top-level call
 * replaces. Every billing call is routed through executeRequest, which runs it at once when
 * connected or otherwise after startServiceConnection succeeds. Purchases arriving from
 * onPurchasesUpdated or from the restore query go to handlePurchase, which fetches the matching
 * order from the repository, forwards each result into purchaseOrder, and consumes the token when
 * the order has expired. purchase finds no product details, and so reports an error, until
 * getAvailableProducts has filled productDetailsList.
 */
package com.e_i.presse.helpers.billing;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.e_i.presse.core.AppExecutors;
import com.e_i.presse.R;
import com.e_i.presse.SessionData;
import com.e_i.presse.businessmodel.PurchaseOrder;
import com.e_i.presse.businessmodel.purchase.InAppPageInformation;
import com.e_i.presse.businessmodel.purchase.Product;
import com.e_i.presse.core.extensions.DateExtensionKt;
import com.e_i.presse.core.repository.NetworkBoundResource2;
import com.e_i.presse.core.repository.NetworkResponse;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.core.repository.ResourceError;
import com.e_i.presse.core.repository.ResourceInitial;
import com.e_i.presse.core.repository.ResourceLoading;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.helpers.notification.OneSignalHelper;
import com.e_i.presse.repository.InAppPageInformationRepository;
import com.e_i.presse.repository.PurchaseOrderRepository;
import com.e_i.presse.repository.UserRepository;
import com.e_i.presse.webservice.purchase.PurchaseOrderDto;
import com.ei.utils.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * this class is designed to be a kind of middleware between the google play billing client and
 * our app.
 */
public class BillingHelper implements PurchasesUpdatedListener {

    /**
     * When handlePurchase receives a ResourceError whose returnCode equals this value, it consumes
     * the purchase token.
     */
    private static final int ORDER_EXPIRED_ERROR_CODE = 411;
    final AppExecutors appExecutors;
    /**
     * Built in the constructor with this object as its purchases listener, so billing flow
     * outcomes arrive in onPurchasesUpdated.
     */
    final BillingClient billingClient;
    /**
     * Message posted by restorePurchase when the query succeeds but returns no subscriptions;
     * dataErrorText is posted together with the response code when the query itself fails.
     */
    private final String noDataText;
    private final String dataErrorText;
    /**
     * Set to true only by a setup that returns OK and back to false on disconnect; executeRequest
     * reads it to decide whether to connect first.
     */
    private boolean isServiceConnected = false;
    /**
     * Holds the tokens that have a consume call in flight. A token is added before consumeAsync
     * and removed in its callback, so repeated requests for the same token are ignored until that
     * callback arrives.
     */
    private Set<String> tokensToBeConsumed ;
    /**
     * Holds the purchases already passed to handlePurchase during the current flow, matched by
     * Purchase equality. Entries are cleared only when a top-level purchase or restore starts, so
     * each purchase is looked up at most once per flow.
     */
    private Set<Purchase> purchasesToBeValidated;
    /**
     * Null until purchase or the public restorePurchase runs. Each top-level call swaps in a new
     * instance, so observers of an earlier call stop receiving updates.
     */
    private MediatorLiveData<ResourceBase<PurchaseOrderDto>> purchaseOrder = null;
    private final PurchaseOrderRepository repository;
    private final InAppPageInformationRepository inAppPageInformationRepository;
    private boolean isUserAuthenticated = false;
    /**
     * Number of hours the chosen in-app page stays fresh before shouldFetch asks for a new one.
     */
    private int CACHE_DURATION = 2;
    /**
     * lastUpdateTime and inAppPageformation are written together by saveCallResult, and only on a
     * successful response.
     */
    private Date lastUpdateTime = null;
    private InAppPageInformation inAppPageformation = null;
    private final UserRepository userRepository;
    /**
     * Replaced wholesale by each OK product details response in getAvailableProducts;
     * getProductDetailById searches it.
     */
    private   List<ProductDetails> productDetailsList;

    public BillingHelper(Context applicationContext, AppExecutors appExecutors,
                         PurchaseOrderRepository repository, UserRepository userRepository,
                         InAppPageInformationRepository  inAppPageInformationRepository) {
        tokensToBeConsumed = new HashSet<>();
        purchasesToBeValidated = new HashSet<>();
        this.repository = repository;
        this.inAppPageInformationRepository = inAppPageInformationRepository;
        this.appExecutors = appExecutors;
        this.userRepository = userRepository;
        billingClient = BillingClient.newBuilder(applicationContext)
                .setListener(this)
                .enablePendingPurchases()
                .build();
        // Both user-facing messages are resolved once, here, from the application context.
        noDataText = applicationContext.getString(R.string.inapp_message_playstore_nopurchase_issue);
        dataErrorText = applicationContext.getString(R.string.inapp_message_playstore_data_issue);
        productDetailsList = new ArrayList<>();

    }

    /**
     * if given purchase is not already in consuming state, then it calls play store billing client
     * to consume it. The given purchase is removed from the followed purchases later when the consuming
     * operation finish whether it is successful or not.
     *
     * @param purchaseToken
     * @param onConsumeRunnable will be executed once the consuming operation finishes
     */
    private void consumeProduct(final String purchaseToken, final Runnable onConsumeRunnable) {
        //consume purchase
        if (!StringUtils.isEmpty(purchaseToken)) {
            // A token that is already being consumed returns here without running
            // onConsumeRunnable; only the first caller's runnable runs.
            if (tokensToBeConsumed.contains(purchaseToken)) {
                return;
            }
            tokensToBeConsumed.add(purchaseToken);
            final ConsumeResponseListener onConsumeListener = new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(BillingResult result, String purchaseToken) {
                    // The token is released whatever the result, and onConsumeRunnable runs even
                    // when consumption failed.
                    tokensToBeConsumed.remove(purchaseToken);
                    if (onConsumeRunnable != null) {
                        executeRequest(onConsumeRunnable);

                    }

                }

            };

            // Wrapped in executeRequest so that the client connects first when it is not
            // connected.
            executeRequest(new Runnable() {
                @Override
                public void run() {
                    ConsumeParams params = ConsumeParams.newBuilder()
                            .setPurchaseToken(purchaseToken).build();
                    billingClient.consumeAsync(params, onConsumeListener);

                }
            });

        }
    }

    /**
     * While disconnected, each call starts its own connection attempt, and the runnable runs only
     * if that setup returns OK. A null runnable does nothing.
     */
    private void executeRequest(Runnable runnable) {
        if (runnable != null) {
            if (isServiceConnected) {
                runnable.run();
            } else {
                startServiceConnection(runnable);
            }
        }
    }
    /**
     * Linear search by product id. Returns null when the list is empty or the id is absent, and
     * purchaseInternal reports that null as an error.
     */
    private ProductDetails getProductDetailById(String productId){
        for (ProductDetails productDetail : productDetailsList){
            if (productDetail.getProductId().equals(productId)){

                return  productDetail;
            }
        }
        return null;

    }

    /**
     * requests the purchase order matching the given purchase and follows its result on the main thread.
     *
     * @param purchase
     * @param onPurchaseConsumed
     */
    private void handlePurchase(final Purchase purchase, final Runnable onPurchaseConsumed) {
        // A null purchase is ignored, and nothing is posted for it.
        if (purchase != null) {
            // check if the purchase is being validated, if so stop here
            if (purchasesToBeValidated.contains(purchase)) {
                return;
            }
            purchasesToBeValidated.add(purchase);
            // The lookup uses the token and only the first product id of the purchase.
            LiveData<ResourceBase<PurchaseOrderDto>> purchaseData = repository.getPurchaseOrder(
                    purchase.getPurchaseToken(), purchase.getProducts().get(0));

            // Moves to the main thread because MediatorLiveData.addSource and setValue must be
            // called there.
            appExecutors.mainThread.execute(() -> {
                // The observer stays attached, so every emission of the repository data (loading,
                // success or error) is copied into purchaseOrder.
                purchaseOrder.addSource(purchaseData, new Observer<ResourceBase<PurchaseOrderDto>>() {
                    @Override
                    public void onChanged(@Nullable ResourceBase<PurchaseOrderDto> purchaseOrderResource) {
                        if (purchaseOrderResource != null) {
                            purchaseOrder.setValue(purchaseOrderResource);

                            if (purchaseOrderResource.isSuccess() && purchaseOrderResource.getData() != null) {
                               // Credentials are stored only when both email and password are
                               // non-empty; the user is then marked anonymous.
                               if(!StringUtils.isEmpty(purchaseOrderResource.getData().getEmail())
                                && !StringUtils.isEmpty(purchaseOrderResource.getData().getPassword())) {
                                   userRepository.setUserEmail(purchaseOrderResource.getData().getEmail());
                                   userRepository.setUserPassword(purchaseOrderResource.getData().getPassword());
                                   userRepository.setIsUserAnonymous(true);
                                   // mark that the user purchased in-app during this session
                                   SessionData.setHasUserPurchasedInAppInThisSession(true);
                               }
                                // The order is saved whether or not credentials came back.
                                PurchaseOrder purchaseOrder = purchaseOrderResource.getData().getPurchaseOrder();
                                repository.setPurchaseOrder(purchaseOrder);
                            } else if (purchaseOrderResource.isError()) {
                                // An error resource is treated as a ResourceError so that its
                                // returnCode can be read.
                                if (((ResourceError<PurchaseOrderDto>) purchaseOrderResource).returnCode == ORDER_EXPIRED_ERROR_CODE) {
                                    // Consuming frees the subscription so it can be bought again.
                                    // Afterwards onPurchaseConsumed runs, which is either the
                                    // retry from purchaseInternal or null.
                                    consumeProduct(purchase.getPurchaseToken(), onPurchaseConsumed);
                                }
                                // Any error clears the stored order, whether or not the token was
                                // consumed.
                                repository.setPurchaseOrder(null);
                            }
                        }

                    }
                });
            });


        }
    }

    /**
     * if activity is null or selected product is null the method will produce an error.
     * purchaseOrder resource status could be one of these:
     * resource loading: means processing is not complete yet;
     * <p>
     * resource error: invalid data, null activity, null product, failed response from play store etc
     * resource initial: purchase was cancelled by user
     * <p>
     * resource success: purchase was successful;
     *
     * @param activity
     *
     * @return
     */

    final LiveData<ResourceBase<PurchaseOrderDto>> purchaseInternal(final Activity activity, ProductDetails productDetail, boolean recursiveCall) {
        // A top-level call resets the shared state. A retry with recursiveCall set keeps the same
        // purchaseOrder, so the caller's observer also sees the retried flow.
        if(!recursiveCall) {
            purchaseOrder = new MediatorLiveData<>();
            purchasesToBeValidated.clear();
            tokensToBeConsumed.clear();
        }


        if (activity == null) {
            // The null-activity and null-product errors both carry return code 0.
            purchaseOrder.setValue(new ResourceError<PurchaseOrderDto>("No activity", 0));
        } else if (productDetail == null) {
            purchaseOrder.setValue(new ResourceError<PurchaseOrderDto>("", 0));
        } else {
            Runnable launchPurchaseFlow = new Runnable() {

                @Override
                public void run() {
                    // Always uses the token of the first subscription offer.
                    final String offerToken = productDetail.getSubscriptionOfferDetails().get(0).getOfferToken();
                    List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
                    productDetailsParamsList.add(
                            BillingFlowParams.ProductDetailsParams.newBuilder()
                                    .setProductDetails(productDetail)
                                    .setOfferToken(offerToken)
                                    .build()
                    );

                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                            .setProductDetailsParamsList(productDetailsParamsList)
                            .build();

                    // Only ITEM_ALREADY_OWNED is handled here; every other outcome of the flow
                    // arrives later through onPurchasesUpdated.
                    BillingResult result = billingClient.launchBillingFlow(activity, billingFlowParams);
                    int resultCode = result.getResponseCode();
                    // For example, if the user already owns the subscription, restorePurchase runs
                    // with the retry runnable. Only if the server then answers with the
                    // expired-order code is the token consumed, and only then is purchaseInternal
                    // called again with recursiveCall true.
                    if (resultCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                        // restore the owned purchase, then retry the purchase flow once it has been consumed
                        restorePurchase(new Runnable() {
                            @Override
                            public void run() {
                                purchaseInternal(activity, productDetail, true);
                            }
                        });

                    }

                }
            };
            // Loading is set before the request is queued, using setValue, so this method must be
            // called on the main thread.
            purchaseOrder.setValue(new ResourceLoading<PurchaseOrderDto>());
            executeRequest(launchPurchaseFlow);


        }
        // Returns immediately; later outcomes are delivered through this LiveData.
        return purchaseOrder;
    }

    /**
     * starts the billing client connection and runs the given runnable once it is connected.
     *
     * @param executeOnSuccess
     */
    private void startServiceConnection(final Runnable executeOnSuccess) {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                int responseCode = billingResult.getResponseCode();
                // Any response other than OK leaves isServiceConnected false, and executeOnSuccess
                // never runs for this attempt.
                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    // The billing client is ready. You can query purchases here.
                    isServiceConnected = true;
                    if (executeOnSuccess != null) {
                        executeOnSuccess.run();
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // the connection is restarted on the next request
                isServiceConnected = false;
            }
        });
    }


    /**
     * Picks the first in-app page whose every product is known to Play and fills in the prices of
     * those products. The page is cached in memory and refetched after CACHE_DURATION hours.
     */
    public LiveData<ResourceBase<InAppPageInformation>> getAvailableProducts() {
        return new NetworkBoundResource2<InAppPageInformation, NetworkResponse<InAppPageInformation>>(appExecutors) {

            @NonNull
            @Override
            public LiveData<NetworkResponse<InAppPageInformation>> createCall() {
                // getting all products from the in-app pages
                    LiveData<ResourceBase<List<InAppPageInformation>>> inAppPageInformationSource = inAppPageInformationRepository.getInAppProductsInformation();
                    MediatorLiveData<NetworkResponse<InAppPageInformation>> inAppPageInformationData = new MediatorLiveData<>();
                    inAppPageInformationData.addSource(inAppPageInformationSource, new Observer<ResourceBase<List<InAppPageInformation>>>() {
                        @Override
                        public void onChanged(ResourceBase<List<InAppPageInformation>> inAppPageInformationResource) {
                            // Null and loading emissions are skipped while waiting for a settled
                            // result.
                            if (inAppPageInformationResource == null || inAppPageInformationResource.isLoading()) {
                                return;
                            }

                            // The source is detached after the first settled result, so later
                            // repository emissions do not trigger new Play queries.
                            inAppPageInformationData.removeSource(inAppPageInformationSource);

                            if (inAppPageInformationResource.isFinal() && inAppPageInformationResource.getData() != null) {
                                // Collects every product id from every page and queries them all
                                // as subscriptions in a single request.
                                List<QueryProductDetailsParams.Product> subscriptionProductList = new ArrayList<>();
                                for (InAppPageInformation inAppPageInformation : inAppPageInformationResource.getData()) {

                                    if (inAppPageInformation != null && inAppPageInformation.getProducts() != null) {
                                        for (Product oneProduct : inAppPageInformation.getProducts()) {
                                            QueryProductDetailsParams.Product one = QueryProductDetailsParams.Product.newBuilder()
                                                    .setProductId(oneProduct.getId())
                                                    .setProductType(BillingClient.ProductType.SUBS)
                                                    .build();
                                            subscriptionProductList.add(one);
                                        }
                                    }
                                }
                                // With no product ids, nothing is posted, so
                                // inAppPageInformationData never emits.
                                if (subscriptionProductList.isEmpty()) {

                                    return;
                                }
                                Runnable executeQuery = () -> {
                                    QueryProductDetailsParams queryParams = QueryProductDetailsParams.newBuilder()
                                            .setProductList(subscriptionProductList)
                                            .build();
                                    billingClient.queryProductDetailsAsync(
                                            queryParams,
                                            new ProductDetailsResponseListener() {
                                                @Override
                                                public void onProductDetailsResponse(@NonNull BillingResult billingResult,
                                                                                     @NonNull List<ProductDetails> productDetailsList) {
                                                    // A response other than OK posts nothing and leaves
                                                    // productDetailsList as it was.
                                                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                                        // Refreshes the shared list so that a later purchase
                                                        // call can find details by product id.
                                                        BillingHelper.this.productDetailsList.clear();
                                                        BillingHelper.this.productDetailsList.addAll(productDetailsList) ;
                                                        // Process the result.
                                                        Map<String, ProductDetails> productDetailMap = new HashMap<>();
                                                        for (ProductDetails details : BillingHelper.this.productDetailsList) {
                                                            productDetailMap.put(details.getProductId(), details);
                                                        }
                                                        // Pages are checked in repository order, and the
                                                        // first page that qualifies is posted. For example,
                                                        // if page A has products x and y but Play returns
                                                        // only x, page A is skipped and a page B whose
                                                        // products are all returned is posted. A null page,
                                                        // or one with no product list, keeps the flag true.
                                                        for (InAppPageInformation inAppPageInformation : inAppPageInformationResource.getData()) {
                                                            boolean isPageHasSKUProducts = true;
                                                            if (inAppPageInformation != null && inAppPageInformation.getProducts() != null) {
                                                                for (Product oneProduct : inAppPageInformation.getProducts()) {
                                                                    if (productDetailMap.containsKey(oneProduct.getId())) {
                                                                        ProductDetails details = productDetailMap.get(oneProduct.getId());

                                                                        // Prices are set only when the first offer has at
                                                                        // least one pricing phase. Without one, the product
                                                                        // keeps its previous prices but still counts as
                                                                        // found.
                                                                        if (details != null && details.getSubscriptionOfferDetails() != null && !details.getSubscriptionOfferDetails().isEmpty()
                                                                            && !details.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().isEmpty()) {

                                                                            // With two phases, the first is taken as the
                                                                            // promotion price and the second as the recurring
                                                                            // price. With any other count, the first phase fills
                                                                            // both prices.
                                                                            if(details.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().size()==2){
                                                                                oneProduct.setPromotionPrice(details.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice());
                                                                                oneProduct.setRecurringPrice(details.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(1).getFormattedPrice());

                                                                            }else{
                                                                                oneProduct.setPromotionPrice(details.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice());
                                                                                oneProduct.setRecurringPrice(details.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice());

                                                                            }
                                                                        }
                                                                    } else {
                                                                        isPageHasSKUProducts = false;
                                                                        break;
                                                                    }

                                                                }

                                                            }
                                                            // if this page has SKU Products Show it
                                                            if (isPageHasSKUProducts) {
                                                                // postValue can be called from the billing callback
                                                                // thread.
                                                                inAppPageInformationData.postValue(new NetworkResponse<InAppPageInformation>(inAppPageInformation));
                                                                break;
                                                            }
                                                        }


                                                    }
                                                }
                                            }
                                    );
                                };

                                executeRequest(executeQuery);


                            } else {
                                // A settled result that is not final, or that has no data, becomes
                                // an error response.
                                inAppPageInformationData.postValue(new NetworkResponse<InAppPageInformation>(new Exception("data is null")));
                            }
                        }
                    });
                    return inAppPageInformationData;

            }

            @NonNull
            @Override
            public LiveData<InAppPageInformation> loadFromDb() {
                // Serves the page cached in memory; no storage is read.
                MutableLiveData<InAppPageInformation> favoritePressData = new MediatorLiveData<>();

                favoritePressData.setValue(inAppPageformation);
                return favoritePressData;
            }

            @Override
            public void saveCallResult(@NonNull NetworkResponse<InAppPageInformation> dto) {
                // Only successful responses update the cache and its timestamp.
                if (dto.successful) {
                    inAppPageformation = dto.result;
                    lastUpdateTime = new Date();
                }
            }

            @Override
            public boolean shouldFetch(@Nullable InAppPageInformation data) {

                // For example, with lastUpdateTime at 10:00 and CACHE_DURATION 2, the page is
                // refetched only after 12:00. A missing page or timestamp always triggers a fetch.
                return inAppPageformation == null || lastUpdateTime == null
                        || new Date().after(DateExtensionKt._addHours(lastUpdateTime, CACHE_DURATION));

            }
        }.asLiveData();
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {

        // The completed scenario is recorded on OK before checking whether any purchases came
        // back.
        int responseCode = billingResult.getResponseCode();
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            repository.storePurchaseScenarioValue("completed");
            OneSignalHelper.triggerPurchaseScenario("completed");
            if (purchases != null && purchases.size() > 0) {
                for (Purchase purchase : purchases) {
                    // Passes no runnable, so a consume triggered from here leads to no retry.
                    handlePurchase(purchase, null);
                }
            } else {
                Log.i("onPurchasesUpdated() - no purchases");
            }

        } else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            // Cancellation resets the LiveData to ResourceInitial rather than reporting an error.
            purchaseOrder.postValue(new ResourceInitial<>());
            repository.storePurchaseScenarioValue("abandonned");
            Log.i("onPurchasesUpdated() - user cancelled the purchase flow - skipping");
        } else {
            // Any other response code is also recorded as abandoned and reset to ResourceInitial.
            purchaseOrder.postValue(new ResourceInitial<>());
            repository.storePurchaseScenarioValue("abandonned");
            Log.w("onPurchasesUpdated() got unknown resultCode: " + responseCode);
        }
    }


    /**
     * The checkout analytics event is tagged before the lookup. productId, not product, selects
     * the Play product details.
     */
    public LiveData<ResourceBase<PurchaseOrderDto>> purchase(final Activity activity, Product product, boolean isUserAuthenticated, String productId) {
        this.isUserAuthenticated = isUserAuthenticated;
        AnalyticsHelper.tagUserHasBeginCheckout(product);
        return purchaseInternal(activity, getProductDetailById(productId), false);

    }


    /**
     * queries the play store subscriptions of the user and requests the matching purchase orders
     * from the server.
     *
     * @param isUserAuthenticated
     *
     * @return
     */
    public LiveData<ResourceBase<PurchaseOrderDto>> restorePurchase(boolean isUserAuthenticated) {
        this.isUserAuthenticated = isUserAuthenticated;
        // Passing null marks this as a top-level call, so restorePurchase resets the shared state.
        return restorePurchase(null);
    }

    private LiveData<ResourceBase<PurchaseOrderDto>> restorePurchase(final Runnable onPurchaseConsumed) {
            //Get PlayStore Purchase list
        if(onPurchaseConsumed == null){
            // A null runnable means a top-level restore, which gets a new LiveData and cleared
            // sets. A non-null runnable comes from the purchaseInternal retry and reuses the
            // current purchaseOrder.
            purchaseOrder = new MediatorLiveData<>();
            purchasesToBeValidated.clear();
            tokensToBeConsumed.clear();
        }
            Runnable o = new Runnable() {
                @Override
                public void run() {
                    // Only subscription purchases are queried.
                    billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder()
                                    .setProductType(BillingClient.ProductType.SUBS).build(),
                            (billingResult, purchases) -> {
                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                                // Each owned purchase goes to handlePurchase. An
                                                // empty list posts the noDataText error instead.
                                                if (purchases.size() > 0) {
                                                    for (Purchase purchase : purchases) {
                                                        handlePurchase(purchase, onPurchaseConsumed);
                                                    }
                                                } else {
                                                    purchaseOrder.postValue(new ResourceError<PurchaseOrderDto>(noDataText));

                                                }

                                            } else {
                                                // The error carries the billing response code as its
                                                // return code.
                                                purchaseOrder.postValue(new ResourceError<PurchaseOrderDto>(dataErrorText,
                                                        billingResult.getResponseCode()));
                                            }
                                        }
                            );



                }
            };

            // Loading is posted before the query is queued.
            purchaseOrder.postValue(new ResourceLoading<PurchaseOrderDto>());

            executeRequest(o);
        // Returns the current purchaseOrder; every result arrives on it asynchronously.
        return purchaseOrder;
    }


}
