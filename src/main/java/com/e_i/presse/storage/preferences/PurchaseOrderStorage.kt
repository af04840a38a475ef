/*
 * Keeps at most one PurchaseOrder under "purchase_order" as JSON via the generic Gson. Both
 * fallbacks return null, so a missing order and unreadable data read back the same way.
 */
package com.e_i.presse.storage.preferences

import com.e_i.presse.core.AppExecutors
import com.e_i.presse.core.Preferences
import com.e_i.presse.businessmodel.PurchaseOrder
import com.e_i.presse.core.storage.StorageBase

class PurchaseOrderStorage(
    preferences: Preferences,
    appExecutors: AppExecutors
) : StorageBase<PurchaseOrder>(preferences, appExecutors) {
    override val storageKey: String
        get() = "purchase_order"

    /**
     * The nullable return shows the base hook allows null; the list storages narrow it to
     * non-null, but this class keeps it nullable.
     */
    override fun handleDeserializationError(error: Exception?): PurchaseOrder? {
        return null
    }

    override fun handleEmptyStorage(): PurchaseOrder? {
        return null
    }

    /**
     * StorageBase<PurchaseOrder> takes the class without type arguments, so its Class is enough as
     * the Gson target and no TypeToken is needed.
     */
    override fun deserializeData(dataString: String?): PurchaseOrder {
        return StorageUtils.getGenericGson().fromJson(dataString, PurchaseOrder::class.java)
    }

    override fun serializeData(data: PurchaseOrder): String {
        return StorageUtils.getGenericGson().toJson(data, PurchaseOrder::class.java)
    }

}
