/*
 * Each method hands one concern to one helper: the issues on sale come from
 * DatedEditionsWebservice through startWebService, and the downloaded issues and the last
 * consultation date go through their preference storages. Deleting is the only step that also
 * touches files. The list is updated in storage first, on the calling thread, and the files are
 * then deleted on the disk executor.
 */
package com.e_i.presse.repository

import androidx.lifecycle.LiveData
import com.e_i.presse.businessmodel.newspaper.DownloadedProductBase
import com.e_i.presse.businessmodel.newspaper.KioskProducts
import com.e_i.presse.core.AppExecutors
import com.e_i.presse.core.repository.RepositoryBase
import com.e_i.presse.core.repository.ResourceBase
import com.e_i.presse.storage.preferences.DownloadedProductsStorage
import com.e_i.presse.storage.preferences.KioskConsultationStorage
import com.e_i.presse.webservice.kiosk.DatedEditionsWebservice
import java.io.File
import java.util.Date

/**
 * Repository of the kiosk: the issues on sale, the issues downloaded on the device, and when the
 * kiosk was last consulted.
 */
class NewspaperRepository(
    appExecutors: AppExecutors,
    private val downloadedProductsStorage: DownloadedProductsStorage,
    private val kioskConsultationStorage: KioskConsultationStorage
) : RepositoryBase(appExecutors) {

    /**
     * Both codes go to the web service; the result moves from loading to success or failure.
     */
    fun getDatedEditions(editionCode: String, digitalEditionCode: String): LiveData<ResourceBase<KioskProducts>> =
        startWebService(DatedEditionsWebservice(editionCode, digitalEditionCode))

    /**
     * Null when the kiosk was never consulted.
     */
    fun getKioskLastConsultation(): Date? = kioskConsultationStorage.loadFromStorageSynchronized()

    fun saveKioskLastConsultation(date: Date) = kioskConsultationStorage.saveToStorage(date)

    fun getDownloadedProducts(): LiveData<List<DownloadedProductBase>> = downloadedProductsStorage.loadFromStorage()

    fun addDownloadedProduct(downloadedProduct: DownloadedProductBase) =
        downloadedProductsStorage.addDownloadedProduct(downloadedProduct)

    /**
     * Forgets the issues and deletes their files and thumbnails.
     */
    fun deleteDownloadProducts(downloadedProducts: List<DownloadedProductBase>) {
        downloadedProductsStorage.removeDownloadedProducts(downloadedProducts)
        // The deletion runs on the disk executor, so the caller does not wait for it.
        appExecutors.diskIO.execute {
            for (product in downloadedProducts) {
                // filePath may name a folder or a single file, and deleteRecursively removes
                // either.
                File(product.filePath).deleteRecursively()
                // An issue without a thumbnail has no thumbnail file to delete.
                product.thumbnailPath?.let { File(it).delete() }
            }
        }
    }
}
