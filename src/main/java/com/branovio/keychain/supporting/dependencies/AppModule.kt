/*
 * Builds the Koin module of the app's shared objects: Settings backed by preferences, the IO
 * dispatcher, one JSON HTTP client, configuration read from string resources, and the caches,
 * clients and managers. Those last classes fetch their own dependencies through KoinComponent.
 * Every definition is single, so each object is created the first time it is asked for and then
 * shared until Koin stops.
 */
package com.branovio.keychain.supporting.dependencies

import android.content.Context
import com.arkivanov.mvikotlin.core.store.StoreFactory
import com.arkivanov.mvikotlin.main.store.DefaultStoreFactory
import com.branovio.keychain.R
import com.branovio.keychain.models.ClientInfo
import com.branovio.keychain.models.EnvConfig
import com.branovio.keychain.supporting.cache.ExpandedGroupsCache
import com.branovio.keychain.supporting.cache.LocationCache
import com.branovio.keychain.supporting.cache.ThemeCache
import com.branovio.keychain.supporting.cache.UserCache
import com.branovio.keychain.supporting.client.EntranceClient
import com.branovio.keychain.supporting.client.UserClient
import com.branovio.keychain.supporting.managers.LogoutManager
import com.russhwolf.settings.Settings
import com.russhwolf.settings.SharedPreferencesSettings
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.features.json.JsonFeature
import io.ktor.client.features.json.serializer.KotlinxSerializer
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.serialization.json.Json
import org.koin.dsl.module

fun appModule(context: Context) = module {
    // The preferences file is "keychain" in private mode; the tests open the same file to store
    // and check tokens.
    single<Settings> { SharedPreferencesSettings(context.getSharedPreferences("keychain", Context.MODE_PRIVATE)) }
    // It is registered under the IO qualifier, so only qualified lookups such as
    // ExpandedGroupsCache's find it.
    single<CoroutineDispatcher>(InjectableDispatcher.IO) { Dispatchers.IO }
    single {
        HttpClient(OkHttp) {
            // ignoreUnknownKeys lets replies carry fields that the models lack without failing the
            // decode.
            install(JsonFeature) { serializer = KotlinxSerializer(Json { ignoreUnknownKeys = true }) }
        }
    }
    // The host comes from the ecom_host resource, which is also where the tests start their local
    // server.
    single { EnvConfig(context.getString(R.string.ecom_host)) }
    single {
        ClientInfo(context.getString(R.string.client_id), context.getString(R.string.client_secret), context.getString(R.string.client_seed))
    }
    // The classes from here on resolve their dependencies when they are first created, so the
    // order of definitions in this module does not matter.
    single { UserCache() }
    single { LocationCache() }
    single { ThemeCache() }
    single { ExpandedGroupsCache() }
    single { UserClient() }
    single { EntranceClient() }
    single { LogoutManager() }
    single<StoreFactory> { DefaultStoreFactory() }
}
