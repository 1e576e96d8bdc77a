/*
 * Builds HomeStore instances. It hands a name, the default state, a bootstrapper, an executor
 * factory and HomeReducer to the injected StoreFactory, and delegates the store interface to the
 * result. The bootstrapper's single LoadLocations action carries the optional entrance id to
 * HomeExecutor. HomeExecutor dispatches Results, which HomeReducer applies.
 */
package com.branovio.keychain.modules.home.stores

import com.arkivanov.mvikotlin.core.store.SimpleBootstrapper
import com.arkivanov.mvikotlin.core.store.Store
import com.arkivanov.mvikotlin.core.store.StoreFactory
import com.arkivanov.mvikotlin.core.utils.JvmSerializable
import com.branovio.keychain.models.remote.Entrance
import com.branovio.keychain.models.remote.Location
import com.branovio.keychain.supporting.cache.ExpandedGroupsCache
import com.branovio.keychain.supporting.cache.LocationCache
import com.branovio.keychain.supporting.client.EntranceClient
import com.branovio.keychain.supporting.managers.LogoutManager

/**
 * The four caches, client and manager are passed straight to each new HomeExecutor.
 */
class HomeStoreFactory(
    private val expandedGroupsCache: ExpandedGroupsCache,
    private val locationCache: LocationCache,
    private val entranceClient: EntranceClient,
    private val logoutManager: LogoutManager,
    private val storeFactory: StoreFactory,
) {

    /**
     * The bootstrapper loads the locations as soon as the store is made, opening entranceId first.
     */
    fun create(entranceId: Int?): HomeStore =
        object : HomeStore, Store<HomeStore.Intent, HomeStore.State, HomeStore.Label> by storeFactory.create(
            name = "HomeStore",
            initialState = HomeStore.State(),
            bootstrapper = SimpleBootstrapper(Action.LoadLocations(entranceId)),
            executorFactory = { HomeExecutor(expandedGroupsCache, locationCache, entranceClient, logoutManager) },
            reducer = HomeReducer,
        ) {
    }

    /**
     * Actions come from the bootstrapper, not from the view.
     */
    sealed class Action : JvmSerializable {
        data class LoadLocations(val entranceId: Int?) : Action()
    }

    /**
     * Results are dispatched by the executor and applied by HomeReducer, which handles every case.
     */
    sealed class Result : JvmSerializable {
        data class SetLoading(val isLoading: Boolean) : Result()
        data class SetError(val message: String?, val type: Entrance.ErrorType) : Result()
        object RefreshLocationsStarted : Result()
        object RetryLocationFetchStarted : Result()
        data class UpdateLocation(val location: Location) : Result()
        /**
         * location is nullable here, unlike in UpdateLocation and UpdateGroups.
         */
        data class UpdateLocations(val location: Location?, val locations: List<Location>) : Result()
        data class UpdateGroups(val location: Location, val locations: List<Location>) : Result()
    }
}
