package com.e_i.presse.core.storage

import androidx.annotation.MainThread
import androidx.annotation.WorkerThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.e_i.presse.core.AppExecutors
import com.e_i.presse.core.Preferences
import com.ei.utils.Log

/**
 * LiveData Base Class, which stores Data into serialized String Format into SharedPreferences
 *
 * Possible Usage:
 *
 * In ViewModel, call loadFromStorage() and show result in widgets
 * To change Data, call saveToStorage()   -> Storage will save Data first, reload it and then notify the Observer
 */
public abstract class StorageBase<T>
(
    val preferences: Preferences,
    val appExecutors: AppExecutors
) {
    /**
     * Shared source behind every LiveData returned by loadFromStorage; each save reloads into it,
     * so all of them receive the new value.
     */
    private val baseLiveData = MutableLiveData<T>()
    /**
     * Set on the disk IO thread only after the first load has posted its value; until then every
     * loadFromStorage call starts another load.
     */
    private var wasLoadedAtLeastOnce = false

    /**
     * Loads the stored String on the disk IO thread and posts the deserialized data.
     *
     * If there is no String available, the user can provide a value
     * via @handleEmptyStorage
     */
    private fun synchronizeData() {
        appExecutors.diskIO.execute {
            val dataString = loadData()

            // Null and "" both mean nothing is stored. saveToStorage writes "" for null data, so a
            // cleared value ends up in handleEmptyStorage.
            if (!dataString.isNullOrEmpty()) {
                try {
                    val data = deserializeData(dataString)
                    baseLiveData.postValue(data)
                } catch (e: Exception) {
                    // A stored string that fails to deserialize stays in storage; observers get
                    // whatever handleDeserializationError returns, and the next load fails the
                    // same way.
                    baseLiveData.postValue(handleDeserializationError(e))
                }
            } else {
                baseLiveData.postValue(handleEmptyStorage())
            }

            wasLoadedAtLeastOnce = true
        }
    }

    /**
     * returns a LiveData<T> object which contains the existing data in deserialized form.
     * If T was never set, @handleEmptyStorage will be called before LiveData will be delivered
     *
     * This method synchronizes the data with the data source at the first call
     */
    public fun loadFromStorage(): LiveData<T> {
        val mutableLiveData = MediatorLiveData<T>()
        // Each caller gets its own MediatorLiveData fed from baseLiveData. postValue forwards the
        // value on the main thread.
        mutableLiveData.addSource(baseLiveData) {
            mutableLiveData.postValue(it)
        }

        if (!wasLoadedAtLeastOnce) {
            synchronizeData()
        }
        return mutableLiveData
    }

    /**
     * returns current data synchronized, SHOULD ONLY BE CALLED WHEN NO OBSERVER COMES INTO PLAY
     * (Ex. in onCreateView)
     */
    @MainThread
    public fun loadFromStorageSynchronized(): T? {
        // Reads SharedPreferences on the calling thread and posts nothing, so observers of
        // loadFromStorage are not notified.
        val dataString = loadData()
        return if (!dataString.isNullOrEmpty()) {
            try {
                deserializeData(dataString)
            } catch (e: Exception) {
                handleDeserializationError(e)
            }
        } else {
            handleEmptyStorage()
        }
    }

    /**
     * Stores Data with commit into Storage
     * After saving data, all listeners will be notified with new data
     */
    public fun saveToStorage(data: T?) {
        val runnable = Runnable {
            try {
                // Null data is written as "" rather than removing the key, so the next load goes
                // through handleEmptyStorage.
                val stringToSave = if (data != null) serializeData(data) else ""
                storeData(stringToSave)
                // Reloads after writing, so observers receive the value deserialized from storage
                // rather than the object that was passed in.
                synchronizeData()
            } catch (e: Exception) {
                // Serialization and commit failures are only logged, and observers get no new
                // value.
                Log.e(e)
            }
        }

        // Already on the disk IO thread, so the work runs directly instead of being queued again
        // on the same executor.
        if (appExecutors.isDiskIOThread()) {
            runnable.run()
        } else {
            appExecutors.diskIO.execute { runnable.run() }
        }
    }

    /**
     * Provide the StoreKey for SharedPreferences
     */
    abstract val storageKey: String

    /**
     * load serialized String Data from SharedPreference
     */
    open fun loadData(): String? {
        return preferences.getSharedPreferences().getString(storageKey, "")
    }

    /**
     * dataString can be null, stores it under the storage key
     */
    @WorkerThread
    open fun storeData(dataString: String?) {
        // commit() writes synchronously and blocks until the write is done, hence @WorkerThread.
        // The reload in saveToStorage then reads the value just written.
        preferences.getEditor().putString(storageKey, dataString).commit()
    }

    /**
     * data can not be null, provide here the mapping to String
     */
    @Throws(Exception::class)
    abstract fun serializeData(data: T): String?

    /**
     * dataString can not be null or empty, provide here mapping to your data model
     */
    @Throws(Exception::class)
    abstract fun deserializeData(dataString: String?): T?

    /**
     * If dataString is null or empty, handleEmptyStorage will be called
     * Handle here what will be done in this case (Ex. loadData new Data from Webservice)
     */
    abstract fun handleEmptyStorage(): T?

    /**
     * If an exception will be thrown while @deserializeData, handleDeserializationError will be
     * called
     * Handle here what will be done in this case (Ex. loadData new Data from Webservice)
     */
    abstract fun handleDeserializationError(error: Exception?): T?
}
