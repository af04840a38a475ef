/*
 * Gives the fragment the stored purchase order and runs purchase restorations. The current order
 * is the repository's own LiveData, read once in the constructor. restoreOrder attaches the
 * billing helper's result stream to a mediator and republishes each state wrapped in an Event. It
 * saves a successful order to the repository and detaches the stream once a non-loading state
 * arrives. Factory supplies both dependencies from the application because the constructor is
 * private.
 */
package com.e_i.presse.view.purchase;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.businessmodel.PurchaseOrder;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.core.repository.ResourceLoading;
import com.e_i.presse.core.view.Event;
import com.e_i.presse.helpers.billing.BillingHelper;
import com.e_i.presse.repository.PurchaseOrderRepository;
import com.e_i.presse.webservice.purchase.PurchaseOrderDto;

class InAppPurchaseRestorationFragmentViewModel extends ViewModel {

    // ATTRIBUTES

    private final BillingHelper billingHelper;
    private final PurchaseOrderRepository orderRepository;
    private final LiveData<PurchaseOrder> purchaseOrderLiveData;
    /**
     * Has no value until the first restoreOrder call; each call adds its own source to this
     * mediator.
     */
    private final MediatorLiveData<Event<ResourceBase<PurchaseOrderDto>>> restorationLiveData;



    // PUBLIC

    public LiveData<PurchaseOrder> getCurrentOrder() {
        return purchaseOrderLiveData;
    }

    public LiveData<Event<ResourceBase<PurchaseOrderDto>>> getRestoringOrder() {
        return restorationLiveData;
    }

    /**
     * Loading states are not forwarded as they are: a fresh ResourceLoading is posted instead. The
     * first non-loading state removes the source, so later emissions from that stream are ignored.
     * postValue may be called from any thread, but posts made before the main thread runs can
     * collapse into the last one.
     */
    public void restoreOrder(boolean userConnected) {
        final LiveData<ResourceBase<PurchaseOrderDto>> liveData = billingHelper.restorePurchase(userConnected);
        restorationLiveData.addSource(liveData, new Observer<ResourceBase<PurchaseOrderDto>>() {

            @Override
            public void onChanged(@Nullable ResourceBase<PurchaseOrderDto> purchaseOrderResource) {
                // Check null
                if (purchaseOrderResource != null) {
                    if (!purchaseOrderResource.isLoading()) {
                        // --> Stop Repository
                        // Remove source
                        restorationLiveData.removeSource(liveData);

                        // Only a success that carries a DTO with a non-null order is saved; other
                        // states are only relayed to the fragment.
                        if (purchaseOrderResource.isSuccess() && purchaseOrderResource.getData() != null && purchaseOrderResource.getData().getPurchaseOrder() != null) {
                            // Save the restored order
                            orderRepository.setPurchaseOrder(purchaseOrderResource.getData().getPurchaseOrder());
                        }

                        // Notify owner of the result
                        restorationLiveData.postValue(new Event<>(purchaseOrderResource));
                    } else {
                        // --> Start Repository
                        // Notify owner that loading started
                        restorationLiveData.postValue(new Event<>(new ResourceLoading<>()));
                    }
                }
            }
        });
    }



    // CONSTRUCTOR

    private InAppPurchaseRestorationFragmentViewModel(BillingHelper billingHelper, PurchaseOrderRepository orderRepository) {
        this.billingHelper = billingHelper;
        this.orderRepository = orderRepository;
        this.purchaseOrderLiveData = orderRepository.getPurchaseOrder();
        this.restorationLiveData = new MediatorLiveData<>();
    }



    // FACTORY

    public static class Factory extends ViewModelProvider.NewInstanceFactory {

        // ATTRIBUTES

        private final BillingHelper billingHelper;
        private final PurchaseOrderRepository orderRepository;



        // CONSTRUCTOR

        public Factory(@NonNull BaseApplication application) {
            billingHelper = application.getBillingHelper();
            orderRepository = application.getOrderRepository();
        }



        // INTERFACE

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // The requested class is ignored and this view model is always built, so the unchecked
            // cast holds only when it is asked for InAppPurchaseRestorationFragmentViewModel.
            return (T) new InAppPurchaseRestorationFragmentViewModel(billingHelper, orderRepository);
        }
    }
}
