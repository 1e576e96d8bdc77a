/*
 * Logs out by passing null for both arguments of UserCache.set, which the tests expect to clear
 * the stored access token.
 */
package com.branovio.keychain.supporting.managers

import com.branovio.keychain.supporting.cache.UserCache
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class LogoutManager : KoinComponent {
    private val userCache: UserCache = get()

    suspend fun logout() {
        userCache.set(null, null)
    }
}
