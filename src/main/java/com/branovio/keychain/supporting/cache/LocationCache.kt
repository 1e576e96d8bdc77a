/*
 * Keeps one integer location id in the injected Settings key-value store and reads it back. Each
 * read and write runs on the injected IO dispatcher, so callers can use it from any coroutine
 * context.
 */
package com.branovio.keychain.supporting.cache

import com.branovio.keychain.supporting.dependencies.InjectableDispatcher
import com.russhwolf.settings.Settings
import com.russhwolf.settings.set
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.get as koinGet

class LocationCache : KoinComponent {
    private val settings: Settings = koinGet()
    private val ioDispatcher: CoroutineDispatcher = koinGet(InjectableDispatcher.IO)

    suspend fun set(locationId: Int) {
        withContext(ioDispatcher) {
            settings[LOCATION_ID_KEY] = locationId
        }
    }

    suspend fun get(): Int? {
        return withContext(ioDispatcher) {
            // Returns null when no location id has been stored under the key yet.
            settings.getIntOrNull(LOCATION_ID_KEY)
        }
    }

    companion object {
        private const val LOCATION_ID_KEY = "location_id"
    }
}
