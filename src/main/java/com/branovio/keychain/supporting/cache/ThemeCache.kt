/*
 * Saves the chosen Theme in the injected Settings store as the enum constant's name and restores
 * it from that name. Every access switches to the IO dispatcher.
 */
package com.branovio.keychain.supporting.cache

import com.branovio.keychain.models.Theme
import com.branovio.keychain.supporting.dependencies.InjectableDispatcher
import com.russhwolf.settings.Settings
import com.russhwolf.settings.set
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.get as koinGet

class ThemeCache : KoinComponent {
    private val settings: Settings = koinGet()
    private val ioDispatcher: CoroutineDispatcher = koinGet(InjectableDispatcher.IO)

    suspend fun get(): Theme? {
        return withContext(ioDispatcher) {
            // If the stored name no longer matches any Theme constant, valueOf throws. runCatching
            // turns that into null, the same result as a missing key.
            runCatching {
                settings.getStringOrNull(THEME_KEY)?.let { Theme.valueOf(it) }
            }.getOrNull()
        }
    }

    suspend fun set(theme: Theme) {
        withContext(ioDispatcher) {
            settings[THEME_KEY] = theme.name
        }
    }

    companion object {
        private const val THEME_KEY = "theme"
    }
}
