package com.ei.preferences

import com.ei.utils.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Objects kept as JSON in the preferences the application created (EIPreferences), with an
 * in-memory cache of what was read.
 */
object ReEIPreferences {

    internal var preferences: EIPreferences? = null

    private val gson = Gson()
    private val cache = HashMap<String, Any?>()

    /**
     * The object stored under key, or defaultValue when there is none, it can't be read as
     * typeToken, or the application has created no preferences yet.
     */
    @Suppress("UNCHECKED_CAST")
    @Synchronized
    fun <T> retrieveObject(key: String, typeToken: TypeToken<T>, defaultValue: T? = null): T? {
        if (cache.containsKey(key)) {
            return cache[key] as T?
        }
        val json = preferences?.sharedPreferences?.getString(key, null) ?: return defaultValue
        return try {
            val value: T? = gson.fromJson(json, typeToken.type)
            cache[key] = value
            value
        } catch (e: Exception) {
            Log.e(e)
            defaultValue
        }
    }

    /**
     * Forgets what was read; the next reads go to the preference file again.
     */
    @Synchronized
    fun clearCache() {
        cache.clear()
    }
}
