/*
 * Drives an in-app purchase screen. Purchase, restoration and logout each take a LiveData from the
 * billing helper or the user repository and forward its results into a MediatorLiveData, detaching
 * that source once a settled result arrives. The constructor watches the current user and posts
 * authentication flags. Set productId and fill productList before calling launchInAppPurchase or
 * tagSuccessfulPurchase, because both look up the selected product by that key. The Factory takes
 * its shared repositories and helpers from the application object.
 */
package com.e_i.presse.view.purchase

import android.app.Activity

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.e_i.presse.BaseApplication
import com.e_i.presse.businessmodel.purchase.InAppPageInformation
import com.e_i.presse.businessmodel.purchase.Product
import com.e_i.presse.businessmodel.user.User
import com.e_i.presse.core.repository.ResourceBase
import com.e_i.presse.core.repository.ResourceLoading
import com.e_i.presse.core.view.Event
import com.e_i.presse.helpers.analytics.AnalyticsHelper
import com.e_i.presse.helpers.billing.BillingHelper
import com.e_i.presse.helpers.user.UserCapabilitiesHelper
import com.e_i.presse.repository.PurchaseOrderRepository
import com.e_i.presse.repository.UserRepository
import com.e_i.presse.webservice.purchase.PurchaseOrderDto

import java.util.ArrayList
import java.util.HashMap

class InAppPurchaseFragmentViewModel private constructor(
    private val purchaseOrderRepository: PurchaseOrderRepository,
    private val userRepository: UserRepository,
    private val billingHelper: BillingHelper,
    private val userCapabilitiesHelper: UserCapabilitiesHelper,
    private val purchaseOrigin: String
) :
    ViewModel() {

    private val hasUserAuthenticated: MutableLiveData<Boolean> = MutableLiveData()
    private val isUserAuthenticated: MutableLiveData<Boolean> = MutableLiveData()
    /**
     * The init block also adds the current-user source here. A MediatorLiveData only listens to
     * its sources while it is observed, so the authentication flags update only while
     * getInAppPurchase has an active observer.
     */
    private val inAppPurchaseLiveData = MediatorLiveData<ResourceBase<PurchaseOrderDto?>>()

    private val inAppPurchaseRestorationLiveData = MediatorLiveData<Event<ResourceBase<PurchaseOrderDto?>>>()
    private val logoutLiveData = MediatorLiveData<Event<ResourceBase<String>>>()

    val inAppPurchaseRestoration: MediatorLiveData<Event<ResourceBase<PurchaseOrderDto?>>> = inAppPurchaseRestorationLiveData

    var userValue: User? = null
    private var inAppProductSubtitle: String
    var productId: String? = null
    var productList: MutableMap<String, Product?>

    fun getInAppPurchase(): LiveData<ResourceBase<PurchaseOrderDto?>> = inAppPurchaseLiveData

    val inAppProductsInformation: LiveData<ResourceBase<InAppPageInformation>?>
        get() = billingHelper.availableProducts

    val logoutUser: MediatorLiveData<Event<ResourceBase<String>>>
        get() = logoutLiveData

    fun hasUserAuthenticated(): LiveData<Boolean?> = hasUserAuthenticated
    fun isUserAuthenticated(): LiveData<Boolean?> = isUserAuthenticated

    fun launchInAppPurchase(activity: Activity?, isUserAuthenticated: Boolean) {
        // productList[productId] is null when productId is null or missing from the map, and that
        // null product is passed to purchase unchanged.
        val billingLiveData =
            billingHelper.purchase(activity, productList[productId], isUserAuthenticated, productId)

        inAppPurchaseLiveData.addSource(billingLiveData) { inAppPurchaseBillingResource ->
            if (inAppPurchaseBillingResource != null) {

                if (!inAppPurchaseBillingResource.isLoading()) {
                    // Detaching on the first non-loading result means later emissions from this
                    // billing LiveData are ignored. A new launch adds a fresh source.
                    inAppPurchaseLiveData.removeSource(billingLiveData)
                    if (inAppPurchaseBillingResource.isSuccess()) {
                        if (inAppPurchaseBillingResource.data?.purchaseOrder != null) {
                            // The order is stored in the repository before the result is posted,
                            // so observers reacting to the success can already read it.
                            purchaseOrderRepository.setPurchaseOrder(
                                inAppPurchaseBillingResource.data!!.purchaseOrder
                            )
                        }
                    }
                    inAppPurchaseLiveData.postValue(inAppPurchaseBillingResource)

                } else {//WANT TO SHOW LOADING MESSAGE AND STILL WAIT FOR FINAL RESULT
                    // Intermediate emissions are replaced by a loading resource with null data, so
                    // any partial data from billing is dropped.
                    inAppPurchaseLiveData.postValue(ResourceLoading(null))
                }

            }

        }
    }

    fun logoutUser() {
        val resultLiveData: LiveData<ResourceBase<String>> = userRepository.logoutUser()

        logoutLiveData.addSource(resultLiveData) { resourceString ->
            if (resourceString != null) {

                // The source is kept until isFinal rather than until it stops loading. Every
                // emission, including intermediate ones, is wrapped in an Event.
                if (resourceString.isFinal()) {
                    logoutLiveData.removeSource(resultLiveData)
                }
                logoutLiveData.postValue(Event(resourceString))

            }
        }
    }

    fun refreshUserCapabilities() {
        userCapabilitiesHelper.invalidate()
        userCapabilitiesHelper.checkIfUserCapabilitiesShouldBeRefresh()
    }

    fun restoreInAppPurchase(isUserAuthenticated: Boolean) {

        // This local shadows the inAppPurchaseLiveData property, so the restore source feeds only
        // the restoration mediator.
        val inAppPurchaseLiveData = billingHelper.restorePurchase(isUserAuthenticated)

        inAppPurchaseRestorationLiveData.addSource(inAppPurchaseLiveData) { purchaseResourceBase ->
            if (purchaseResourceBase != null) {

                if (!purchaseResourceBase.isLoading()) {
                    inAppPurchaseRestorationLiveData.removeSource(inAppPurchaseLiveData)
                    inAppPurchaseRestorationLiveData.postValue(
                        Event(
                            purchaseResourceBase
                        )
                    )
                } else {
                    inAppPurchaseRestorationLiveData.postValue(Event(ResourceLoading(null)))

                }
            }
        }
    }

    fun setProductSubtitle(subtitle: String) {
        inAppProductSubtitle = subtitle
    }

    fun tagProductDisplay(skuProductId: String?) {
        if (skuProductId != null) {
            val listTagInAppProduct: MutableList<Product.TagInformation?> = ArrayList()

            // The list holds at most one tag. When the product is missing or has no tag, an empty
            // list is still sent to analytics.
            if (productList[skuProductId]?.tagInformation != null) {
                listTagInAppProduct.add(productList[skuProductId]?.tagInformation)
            }

            AnalyticsHelper.tagInAppProductDisplay(listTagInAppProduct)
        }
    }

    fun tagSuccessfulPurchase(orderNum: String?) {
        val selectedProduct = productList[productId]
        AnalyticsHelper.tagUserHasPurchaseProduct(selectedProduct, orderNum)
    }

    class Factory(baseApplication: BaseApplication, origin: String) :
        ViewModelProvider.NewInstanceFactory() {

        private val purchaseOrderRepository: PurchaseOrderRepository =
            baseApplication.orderRepository
        private val userRepository: UserRepository = baseApplication.userRepository
        private val billingHelper: BillingHelper = baseApplication.billingHelper
        private val userCapabilitiesHelper: UserCapabilitiesHelper =
            baseApplication.userCapabilitiesHelper
        private val origin: String

        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Builds this view model whatever modelClass is requested.
            return InAppPurchaseFragmentViewModel(
                purchaseOrderRepository, userRepository, billingHelper, userCapabilitiesHelper,
                origin
            ) as T
        }


        init {
            this.origin = origin
        }
    }

    init {
        val userLiveData = userRepository.currentUser
        // Snapshot of the current user, so a first emission of the same user is not treated as a
        // change. Example: snapshot null, then user A arrives, so hasUserAuthenticated posts true.
        // Snapshot A, then null arrives, so it posts false. A arriving again posts nothing there.
        userValue = userLiveData.value

        inAppPurchaseLiveData.addSource(userLiveData) { user ->

            if (userValue == null && user != null || userValue != null && userValue != user) {
                userValue = user
                hasUserAuthenticated.postValue(user != null)
            }

            // Unlike hasUserAuthenticated, this flag is posted on every emission, including
            // repeats of the same user.
            this@InAppPurchaseFragmentViewModel.isUserAuthenticated.postValue(user != null)

        }

        // These properties have no initializers, so this block must assign them. It runs after the
        // source above is added, which is safe because the fresh mediator has no observers yet and
        // the lambda cannot run.
        inAppProductSubtitle = ""
        productList = HashMap()
    }
}
