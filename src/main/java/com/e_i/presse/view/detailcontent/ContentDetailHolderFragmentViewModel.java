/*
 * Holds the state behind one article page: it loads the article from the content repository,
 * forwards the user and purchase order as LiveData, and decides once whether an interstitial ad
 * should be requested. The constructor starts a content load, then wires mediators over the
 * current user and the purchase order. A change in either one triggers a fresh content load, so
 * access rights are re-evaluated. The holder fragment observes getContent(), getUser(),
 * getPurchaseOrder() and shouldLoadInterstitialAd(), and calls tagScreenView() once a loaded
 * article is shown. Factory combines the caller's interstitial wish with the global ad switch.
 */
package com.e_i.presse.view.detailcontent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.SessionData;
import com.e_i.presse.businessmodel.PurchaseOrder;
import com.e_i.presse.businessmodel.editorial.content.ContentBase;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.businessmodel.user.User;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.core.repository.ResourceNoData;
import com.e_i.presse.core.repository.ResourceSuccess;
import com.e_i.presse.core.view.Event;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.helpers.contenthistory.NavigationHistoryHelper;
import com.e_i.presse.helpers.user.UserCapabilitiesHelper;
import com.e_i.presse.repository.PurchaseOrderRepository;
import com.e_i.presse.repository.UserRepository;
import com.e_i.presse.repository.content.ContentRepository;

import java.util.Date;
import java.util.HashMap;

class ContentDetailHolderFragmentViewModel extends ViewModel {
    private final ContentRepository contentRepository;
    private final NavigationHistoryHelper navigationHistoryHelper;
    private final ContentLight content;
    /**
     * Forwards loading, success and failure resources from the repository. Each refreshContent()
     * call attaches the repository's LiveData as a new source.
     */
    private final MediatorLiveData<ResourceBase<ContentBase>> contentLiveData;
    private final MediatorLiveData<User> userLiveData;
    private final MediatorLiveData<PurchaseOrder> inAppPurchaseLiveData;
    /**
     * The last user seen, compared against each new emission so that re-emitting an equal user
     * does not reload the content.
     */
    private User userValue;

    private boolean shouldDfpAdsBeDisplayed() {
        return userCapabilitiesHelper.shouldAdsBeDisplayed();
    }

    /**
     * Starts as the value from Factory and is cleared after the first interstitial request, so a
     * later reload of the same ViewModel never asks for a second one.
     */
    private boolean shouldLoadInterstitialAd;
    private final MutableLiveData<Event<Boolean>> interstitialLoadLiveData;
    private UserCapabilitiesHelper userCapabilitiesHelper;

    /**
     * Keeps the first user emission from causing a reload, because the constructor has already
     * started one.
     */
    private boolean wasUserDataSetAtLeastOnce = false;
    private PurchaseOrder orderValue;

    private HashMap<String, String> trackingProperties;

    /**
     * Uses setValue rather than postValue, so LiveData requires this call to run on the main
     * thread.
     */
    public void contentHasBeenUpdated(ContentBase newContent) {
        contentLiveData.setValue(new ResourceSuccess<>(newContent));
    }

    public LiveData<ResourceBase<ContentBase>> getContent() {
        return contentLiveData;
    }

    public LiveData<PurchaseOrder> getPurchaseOrder() {
        return inAppPurchaseLiveData;
    }

    public LiveData<User> getUser() {
        return userLiveData;
    }

    /**
     * The result arrives only while getContent() has an active observer, because MediatorLiveData
     * subscribes to its sources only then.
     */
    public void refreshContent(boolean isUserLoggedIn) {

        if (content != null) {
            final LiveData<ResourceBase<ContentBase>> liveData = contentRepository.getContent(content.getUrl());
            contentLiveData.addSource(liveData, new Observer<ResourceBase<ContentBase>>() {
                @Override
                public void onChanged(@Nullable ResourceBase<ContentBase> contentBaseResource) {
                    if(contentBaseResource != null) {
                        if (contentBaseResource.isFinal()) {
                            // Detaching on a final resource stops later repository emissions for
                            // this URL from reaching the page. A later refresh attaches a fresh
                            // source.
                            contentLiveData.removeSource(liveData);
                            if(contentBaseResource.isSuccess() && contentBaseResource.getData() != null) {
                                // All three conditions must hold: the factory flag, the article's
                                // own ads flag, and the user capabilities check.
                                if(shouldLoadInterstitialAd && contentBaseResource.getData().getShouldAdsBeDisplayed() && shouldDfpAdsBeDisplayed()) {
                                    //if we are here, this page is to be displayed, so make sure you load the ad for it
                                    //then, if it does have to be displayed, inform whoever is observable with it but only if
                                    //we haven't displayed one for this instance already.
                                    interstitialLoadLiveData.postValue(new Event<>(true));
                                    shouldLoadInterstitialAd = false;
                                }
                            }
                        }
                        // Intermediate resources that are not final are forwarded as well, so the
                        // view can show a loading state.
                        contentLiveData.postValue(contentBaseResource);
                    }
                }
            });
        } else {
            // With no article to load, observers receive a resource that carries no data instead
            // of waiting indefinitely.
            contentLiveData.postValue(new ResourceNoData<ContentBase>());
        }
    }

    public LiveData<Event<Boolean>> shouldLoadInterstitialAd() {
        return interstitialLoadLiveData;
    }

    public void tagScreenView() {
        // Reads the last value already delivered, so nothing is tagged until a successful load has
        // arrived.
        ResourceBase<ContentBase> resource = contentLiveData.getValue();

        if (resource != null) {
            if (resource.isSuccess() && resource.getData() != null) {
                ContentBase currentContent = resource.getData();
                AnalyticsHelper.tagContentDetailScreen(currentContent, trackingProperties);

                // Si des tracking properties ont été reçues, elles ne seront utilisées que lors du premier
                // affichage de la page content (leur introduction n'a aucun sens lors de l'utilisation
                // du swipe).
                trackingProperties = null;

                // Each call with loaded content records the article in the navigation history with
                // the current time.
                navigationHistoryHelper.addContentHistory(currentContent, new Date());
            }
        }
    }

    private ContentDetailHolderFragmentViewModel(ContentRepository contentRepository,
                                                 UserRepository userRepository,
                                                 PurchaseOrderRepository inAppPurchaseRepository,
                                                 NavigationHistoryHelper navigationHistoryHelper,
                                                 ContentLight content,
                                                 boolean shouldLoadInterstitialAd,
                                                 UserCapabilitiesHelper userCapabilitiesHelper,
                                                 HashMap<String, String> trackingProperties) {
        this.contentRepository = contentRepository;
        this.navigationHistoryHelper = navigationHistoryHelper;
        this.content = content;
        this.shouldLoadInterstitialAd = shouldLoadInterstitialAd;
        this.userCapabilitiesHelper = userCapabilitiesHelper;
        // Both LiveData objects must exist before refreshContent() on the next lines attaches its
        // source and later posts to them.
        this.contentLiveData = new MediatorLiveData<>();
        this.interstitialLoadLiveData = new MutableLiveData<>();
        this.trackingProperties = trackingProperties;
        refreshContent(SessionData.isUserAuthenticated());

        final LiveData<User> actualUserLiveData = userRepository.getCurrentUser();
        // Seeds the comparison with the user already cached, so the initial emission of that same
        // user is not treated as a change.
        this.userValue = actualUserLiveData.getValue();
        this.userLiveData = new MediatorLiveData<>();
        this.userLiveData.addSource(actualUserLiveData, new Observer<User>() {
            @Override
            public void onChanged(@Nullable User user) {
                // A change means null becoming non-null, or a non-null user becoming a different
                // or null user. Two nulls count as no change.
                if ((userValue == null && user != null) ||
                        (userValue != null && !userValue.equals(user))){
                    userValue = user;
                    if (wasUserDataSetAtLeastOnce){
                        refreshContent(SessionData.isUserAuthenticated());
                    }
                }
                wasUserDataSetAtLeastOnce = true;
                // Every emission is forwarded, even when it is unchanged.
                userLiveData.postValue(user);
            }
        });
        
        final LiveData<PurchaseOrder> actualInAppPurchaseLiveData = inAppPurchaseRepository.getPurchaseOrder();
        // Seeds the comparison with the cached order. Unlike the user path, there is no
        // first-emission guard here.
        this.orderValue = actualInAppPurchaseLiveData.getValue();
        this.inAppPurchaseLiveData = new MediatorLiveData<>();
        this.inAppPurchaseLiveData.addSource(actualInAppPurchaseLiveData, new Observer<PurchaseOrder>() {
            @Override
            public void onChanged(@Nullable PurchaseOrder purchaseOrder) {
                // Example: orderValue starts null and the first emission is a non-null order. That
                // counts as a change, so the content reloads and the order is posted. An equal
                // order is neither reloaded nor forwarded.
                if ((orderValue == null  && purchaseOrder != null) ||
                        (orderValue != null && !orderValue.equals(purchaseOrder))) {
                    orderValue = purchaseOrder;
                    refreshContent(SessionData.isUserAuthenticated());
                    inAppPurchaseLiveData.postValue(purchaseOrder);
                }
            }
        });
    }

    public static class Factory extends ViewModelProvider.NewInstanceFactory {

        private final ContentRepository contentRepository;
        private final com.e_i.presse.repository.UserRepository userRepository;
        private final PurchaseOrderRepository orderRepository;
        private final NavigationHistoryHelper navigationHistoryHelper;
        private final ContentLight content;
        private final boolean shouldLoadInterstitialAd;
        private final UserCapabilitiesHelper userCapabilitiesHelper;
        private final HashMap<String, String> trackingProperties;

        public Factory(@NonNull BaseApplication baseApplication, @NonNull ContentLight content,
                       boolean shouldLoadInterstitialAd, HashMap<String, String> trackingProperties) {
            this.contentRepository = baseApplication.getContentRepository();
            this.userRepository = baseApplication.getUserRepository();
            this.orderRepository = baseApplication.getOrderRepository();
            this.navigationHistoryHelper = baseApplication.getNavigationHistoryHelper();
            this.content = content;
            // A missing global configuration leaves the caller's flag unchanged. A present
            // configuration also requires its native ad switch to be on.
            this.shouldLoadInterstitialAd = (baseApplication.getGlobalConfigurationRepository().getValue() == null ||
                    baseApplication.getGlobalConfigurationRepository().getValue().getNativeGamAdsSwitchOn()) &&
                    shouldLoadInterstitialAd;
            this.userCapabilitiesHelper = baseApplication.getUserCapabilitiesHelper();
            this.trackingProperties = trackingProperties;
        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // Always builds this ViewModel whatever class is requested, so the unchecked cast is
            // valid only for ContentDetailHolderFragmentViewModel.
            return (T) new ContentDetailHolderFragmentViewModel(contentRepository, userRepository,
                    orderRepository, navigationHistoryHelper, content, shouldLoadInterstitialAd,
                    userCapabilitiesHelper, trackingProperties);
        }
    }
}
