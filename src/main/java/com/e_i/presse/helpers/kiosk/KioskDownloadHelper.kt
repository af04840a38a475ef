/*
 * Runs dated-edition downloads in two formats through DatedEditionDownloadHelper and exposes one
 * MediatorLiveData telling whether a download is in progress. initialize must run before either
 * download method, because both read the lateinit helper and repository. Each download adds the
 * helper's LiveData as a source. Its updates then track the current product, store a successfully
 * downloaded edition in the repository, or forward the product to registered listeners. As with
 * any MediatorLiveData, sources are only observed while the mediator itself has an active
 * observer.
 */
package com.e_i.presse.helpers.kiosk

import androidx.lifecycle.MediatorLiveData
import com.e_i.presse.businessmodel.newspaper.DatedEdition
import com.e_i.presse.helpers.datededitiondownload.DatedEditionDownloadHelper
import com.e_i.presse.helpers.datededitiondownload.DownloadProduct
import com.e_i.presse.helpers.datededitiondownload.DownloadProductStatus
import com.e_i.presse.repository.NewspaperRepository

object KioskDownloadHelper {
    /**
     * Set to true when a download starts and to false when it finishes, fails or is cancelled;
     * postValue delivers the change on the main thread later.
     */
    val productIsDownloadingLiveData = MediatorLiveData<Boolean>()

    /**
     * Holds the product from its first non-final update until it reports SUCCESS or ERROR, and is
     * null otherwise.
     */
    internal var currentlyDownloadingProduct: DownloadProduct<*>? = null

    private lateinit var downloadHelper: DatedEditionDownloadHelper

    private var listeners = mutableListOf<Listener>()

    internal lateinit var newspaperRepository: NewspaperRepository

    var isProductDownloading = false

    private fun notifyProductDownloadCancelled() {
        listeners.forEach { it.productDownloadCancelled() }
    }

    internal fun notifyProductIsDownloading(product: DownloadProduct<*>) {
        listeners.forEach { it.productIsDownloading(product) }
    }

    /**
     * Duplicates are ignored, so each listener is called once per event.
     */
    fun addListener(listener: Listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun removeListener(listener: Listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener)
        }
    }

    fun initialize(
        newspaperRepository: NewspaperRepository,
        downloadHelper: DatedEditionDownloadHelper
    ) {
        this.newspaperRepository = newspaperRepository
        this.downloadHelper = downloadHelper
    }

    /**
     * Compares the edition with the tracked product's data by equality; any other edition leaves
     * everything unchanged.
     */
    fun cancelDownload(datedEdition: DatedEdition) {
        if (currentlyDownloadingProduct?.data == datedEdition) {
            productIsDownloadingLiveData.postValue(false)
            currentlyDownloadingProduct?.cancelDownload()
            currentlyDownloadingProduct = null
            notifyProductDownloadCancelled()
        }
    }

    interface Listener {
        fun productDownloadCancelled()

        fun productIsDownloading(product: DownloadProduct<*>)
    }

    fun downloadProductInMilibrisFormat(datedEdition: DatedEdition, isUserAuthenticated: Boolean) {
        val milibrisFormatProductDownloadLiveData = downloadHelper.downloadMilibrisFormat(
            datedEdition,
            isUserAuthenticated
        )

        productIsDownloadingLiveData.postValue(true)
        // A non-final update keeps the product current and notifies listeners. SUCCESS with data
        // detaches the source, clears the product, posts false and saves the data. ERROR, or
        // SUCCESS without data, also detaches but notifies listeners with the final product.
        productIsDownloadingLiveData.addSource(milibrisFormatProductDownloadLiveData) { downloadProduct ->
            downloadProduct?.let { product ->
                // Stop observing once the download has succeeded or failed
                currentlyDownloadingProduct = if (
                    product.status == DownloadProductStatus.SUCCESS
                    || product.status == DownloadProductStatus.ERROR
                ) {
                    productIsDownloadingLiveData.removeSource(
                        milibrisFormatProductDownloadLiveData)
                    productIsDownloadingLiveData.postValue(false)
                    null
                } else product

                if (product.status == DownloadProductStatus.SUCCESS
                    && product.data != null
                ) {
                    newspaperRepository.addDownloadedProduct(product.data)
                } else {
                    notifyProductIsDownloading(product)
                }
            }
        }
    }

    fun downloadProductInPdfFormat(datedEdition: DatedEdition) {
        // Same flow as the Milibris download, without the authentication flag.
        val pdfFormatProductDownloadLiveData = downloadHelper.downloadPdfFormat(datedEdition)

        productIsDownloadingLiveData.postValue(true)
        productIsDownloadingLiveData.addSource(pdfFormatProductDownloadLiveData) {downloadProduct ->
            downloadProduct?.let { product ->
                // Stop observing once the download has succeeded or failed
                currentlyDownloadingProduct = if (
                    product.status == DownloadProductStatus.SUCCESS
                    || product.status == DownloadProductStatus.ERROR
                ) {
                    productIsDownloadingLiveData.removeSource(
                        pdfFormatProductDownloadLiveData)
                    productIsDownloadingLiveData.postValue(false)
                    null
                } else product

                if (product.status == DownloadProductStatus.SUCCESS
                    && product.data != null
                ) {
                    newspaperRepository.addDownloadedProduct(product.data)
                } else {
                    notifyProductIsDownloading(product)
                }
            }
        }
    }
}
