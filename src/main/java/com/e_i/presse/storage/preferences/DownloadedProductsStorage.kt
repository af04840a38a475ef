/*
 * Keeps the list of downloaded products as JSON under "editions", using the downloaded-product
 * Gson from StorageUtils. Besides the StorageBase hooks it offers add and remove helpers, and each
 * one hands a read-modify-write to appExecutors.diskIO: load the stored string, rebuild a mutable
 * list, edit it, then save. Entries are matched through equals of DownloadedProductBase. Empty or
 * unreadable storage counts as an empty list.
 */
package com.e_i.presse.storage.preferences

import com.e_i.presse.businessmodel.newspaper.DownloadedProductBase
import com.e_i.presse.core.AppExecutors
import com.e_i.presse.core.Preferences
import com.e_i.presse.core.storage.StorageBase
import com.google.gson.reflect.TypeToken

class DownloadedProductsStorage(preferences: Preferences, appExecutors: AppExecutors): StorageBase<List<DownloadedProductBase>>(preferences, appExecutors) {
    override val storageKey: String get() {
        return KEY
    }

    /**
     * Drops each given product that equals a stored one, and saves only when at least one was
     * removed. A null or empty argument returns at once without touching storage. Example: with
     * [A, B] stored, removing [B, Z] saves [A], while removing [Z] saves nothing.
     */
    fun removeDownloadedProducts(productsToBeRemoved: List<DownloadedProductBase>?) {
        if (productsToBeRemoved.isNullOrEmpty()) return

        appExecutors.diskIO.execute {
            val products = loadData()

            // Falls back to an empty list when nothing is stored or the stored data can't be read
            val productsList = if (!products.isNullOrEmpty()) {
                try {
                    // The cast lets the list be edited in place, and because it sits inside the
                    // try, any exception here falls back to an empty list in the same way as a
                    // parse error.
                    deserializeData(products) as MutableList<DownloadedProductBase>
                } catch (e: Exception) {
                    mutableListOf<DownloadedProductBase>()
                }
            } else {
                mutableListOf<DownloadedProductBase>()
            }

            var isListChanged = false
            productsToBeRemoved.forEach {
                if (productsList.contains(it)) {
                    // remove takes out only the first equal element, so a duplicate stored entry
                    // stays in the list.
                    productsList.remove(it)
                    isListChanged = true
                }
            }

            if (isListChanged) {
                saveToStorage(productsList)
            }
        }
    }

    fun addDownloadedProduct(downloadedProductBase: DownloadedProductBase) {
        addDownloadedProduct(listOf(downloadedProductBase))
    }

    /**
     * Upserts each product: one equal to a stored entry replaces that entry at the same position,
     * and any other product is appended. The list is saved every time, even when nothing changed.
     * Example: with [A, B] stored, adding [B2, C], where B2 equals B, saves [A, B2, C].
     */
    fun addDownloadedProduct(productsToBeAdded: List<DownloadedProductBase>) {
        if (productsToBeAdded.isEmpty()) return

        appExecutors.diskIO.execute {
            val products = loadData()

            // Falls back to an empty list when nothing is stored or the stored data can't be read
            val productsList = if (!products.isNullOrEmpty()) {
                try {
                    deserializeData(products) as MutableList<DownloadedProductBase>
                } catch (e: Exception) {
                    mutableListOf<DownloadedProductBase>()
                }
            } else {
                mutableListOf<DownloadedProductBase>()
            }

            productsToBeAdded.forEach {
                val index = productsList.indexOf(it)
                if (index != -1) {
                    productsList[index] = it
                } else {
                    productsList.add(it)
                }
            }

            saveToStorage(productsList)
        }
    }

    override fun handleDeserializationError(error: Exception?): List<DownloadedProductBase> {
        return mutableListOf<DownloadedProductBase>()
    }

    override fun handleEmptyStorage(): List<DownloadedProductBase> {
        return mutableListOf<DownloadedProductBase>()
    }

    override fun deserializeData(dataString: String?): List<DownloadedProductBase> {
        return StorageUtils.getDownloadedProductGson().fromJson(dataString, DOWNLOADED_PRODUCTS_TYPE)
    }

    override fun serializeData(data: List<DownloadedProductBase>): String {
        return StorageUtils.getDownloadedProductGson().toJson(data, DOWNLOADED_PRODUCTS_TYPE)
    }

    companion object {
        private const val KEY = "editions"
        private val DOWNLOADED_PRODUCTS_TYPE = TypeToken.getParameterized(List::class.java, DownloadedProductBase::class.java).type
    }
}
