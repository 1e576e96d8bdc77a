/*
 * Keeps the set of expanded group names under one key of the injected Settings, stored as a JSON
 * array. Each change reads the whole stored set, adds or removes one name and writes the whole set
 * back. Reads and writes run on the dispatcher that Koin holds under InjectableDispatcher.IO.
 */
package com.branovio.keychain.supporting.cache

import com.branovio.keychain.supporting.dependencies.InjectableDispatcher
import com.russhwolf.settings.Settings
import com.russhwolf.settings.set
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import org.koin.core.component.KoinComponent
import org.koin.core.component.get as koinGet

/**
 * Persists the names of the expanded groups as a JSON array.
 */
class ExpandedGroupsCache : KoinComponent {
    private val settings: Settings = koinGet()
    /**
     * The qualifier must match the one on the dispatcher in appModule, or this lookup fails.
     */
    private val ioDispatcher: CoroutineDispatcher = koinGet(InjectableDispatcher.IO)

    suspend fun get(): Set<String> {
        return withContext(ioDispatcher) {
            // With nothing stored the result is an empty set; text that is not a JSON array of
            // strings makes decodeFromString throw.
            settings.getStringOrNull(EXPANDED_GROUPS_KEY)?.let { Json.decodeFromString<Set<String>>(it) }.orEmpty()
        }
    }

    /**
     * Adding a name that is already present leaves the set unchanged, but it is still written.
     */
    suspend fun set(groupName: String) = save(get() + groupName)

    /**
     * Removing a name that is not present also writes the unchanged set.
     */
    suspend fun remove(groupName: String) = save(get() - groupName)

    private suspend fun save(groupNames: Set<String>) {
        withContext(ioDispatcher) {
            settings[EXPANDED_GROUPS_KEY] = Json.encodeToString(groupNames)
        }
    }

    companion object {
        private const val EXPANDED_GROUPS_KEY = "expanded_groups"
    }
}
