/*
 * Holds the access and refresh token strings in the injected Settings store, and each access runs
 * on the IO dispatcher. set always writes or clears both keys in one call, while each getter reads
 * its own key.
 */
package com.branovio.keychain.supporting.cache

import com.branovio.keychain.supporting.dependencies.InjectableDispatcher
import com.russhwolf.settings.Settings
import com.russhwolf.settings.set
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class UserCache : KoinComponent {
    private val settings: Settings = get()
    private val ioDispatcher: CoroutineDispatcher = get(InjectableDispatcher.IO)

    suspend fun getAccessToken(): String? {
        return withContext(ioDispatcher) {
            settings.getStringOrNull(ACCESS_TOKEN_KEY)
        }
    }

    suspend fun getRefreshToken(): String? {
        return withContext(ioDispatcher) {
            settings.getStringOrNull(REFRESH_TOKEN_KEY)
        }
    }

    suspend fun set(accessToken: String?, refreshToken: String?) {
        withContext(ioDispatcher) {
            // A null argument removes the key rather than storing a value, so the matching getter
            // then returns null. For example, set(null, null) clears both tokens.
            if (accessToken == null) {
                settings.remove(ACCESS_TOKEN_KEY)
            } else {
                settings[ACCESS_TOKEN_KEY] = accessToken
            }

            if (refreshToken == null) {
                settings.remove(REFRESH_TOKEN_KEY)
            } else {
                settings[REFRESH_TOKEN_KEY] = refreshToken
            }
        }
    }

    companion object {
        private const val ACCESS_TOKEN_KEY = "access_token"
        private const val REFRESH_TOKEN_KEY = "refresh_token"
    }
}
