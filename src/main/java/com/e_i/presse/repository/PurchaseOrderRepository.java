/*
 * Stores the current purchase order and a purchase scenario string in preference storage, and
 * checks store receipts through HandlePurchaseWebservice. The no-argument getPurchaseOrder reads
 * the stored order as LiveData, while the overload taking a receipt and SKU starts a web service
 * call and returns its result stream. Scenario values are read synchronously and written through
 * the scenario storage.
 */
package com.e_i.presse.repository;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.e_i.presse.core.AppExecutors;
import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.businessmodel.PurchaseOrder;
import com.e_i.presse.core.repository.RepositoryBase;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.core.repository.ResourceError;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.storage.preferences.PurchaseOrderStorage;
import com.e_i.presse.storage.preferences.PurchaseScenarioStorage;
import com.e_i.presse.webservice.purchase.HandlePurchaseWebservice;
import com.e_i.presse.webservice.purchase.PurchaseOrderDto;

public class PurchaseOrderRepository extends RepositoryBase {

    private final PurchaseOrderStorage storage;
    private final PurchaseScenarioStorage purchaseScenarioStorage;

    public PurchaseOrderRepository(AppExecutors appExecutors, PurchaseOrderStorage storage, PurchaseScenarioStorage purchaseScenarioStorage) {
        super(appExecutors);

        this.storage = storage;
        this.purchaseScenarioStorage = purchaseScenarioStorage;
    }

    public LiveData<PurchaseOrder> getPurchaseOrder() {
        return this.storage.loadFromStorage();
    }

    public String getPurchaseScenarioValue() {
        return this.purchaseScenarioStorage.loadFromStorageSynchronized();
    }

    public void setPurchaseOrder(PurchaseOrder purchaseOrder) {
        this.storage.saveToStorage(purchaseOrder);
    }

    public void storePurchaseScenarioValue(String purchaseScenario) {
        this.purchaseScenarioStorage.saveToStorage(purchaseScenario);
    }

    public LiveData<ResourceBase<PurchaseOrderDto>> getPurchaseOrder(final String receipt, final String sku) {
        // An empty receipt skips the network entirely: the caller gets a LiveData holding a
        // ResourceError with the localized store-data message and return code 0.
        if(!StringUtils.isEmpty(receipt)) {
            // The SKU is passed on as given; only the receipt is checked for emptiness.
            return startWebService(new HandlePurchaseWebservice(receipt, sku));
        } else {
            MutableLiveData<ResourceBase<PurchaseOrderDto>> data = new MutableLiveData<>();
            // postValue hands the error to the main thread, so observers receive it once that post
            // is dispatched rather than at return.
            data.postValue(new ResourceError<>(BaseApplication.getApplication().getString(R.string.inapp_message_playstore_data_issue), 0));
            return data;
        }
    }
}
