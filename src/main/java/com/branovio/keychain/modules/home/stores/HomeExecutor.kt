/*
 * Runs the home screen store's startup action and user intents: it calls the entrance client and
 * the two caches, sends outcomes to the reducer with dispatch, and emits one-off events with
 * publish. Initial load, retry and refresh all end in updateLocations. That method picks the
 * current location and reapplies saved group expansion from the cache. A ClientUnauthorized error
 * on any client call leads to logout, which calls LogoutManager and publishes LoggedOut. Other
 * failures become SetError results with a fixed or server message.
 */
package com.branovio.keychain.modules.home.stores

import com.arkivanov.mvikotlin.extensions.coroutines.SuspendExecutor
import com.branovio.keychain.models.remote.Entrance
import com.branovio.keychain.models.remote.Entrance.ErrorType
import com.branovio.keychain.models.remote.Group
import com.branovio.keychain.models.remote.Location
import com.branovio.keychain.modules.home.stores.HomeStore.Intent
import com.branovio.keychain.modules.home.stores.HomeStore.Label
import com.branovio.keychain.modules.home.stores.HomeStore.State
import com.branovio.keychain.modules.home.stores.HomeStoreFactory.Action
import com.branovio.keychain.modules.home.stores.HomeStoreFactory.Result
import com.branovio.keychain.supporting.cache.ExpandedGroupsCache
import com.branovio.keychain.supporting.cache.LocationCache
import com.branovio.keychain.supporting.client.EntranceClient
import com.branovio.keychain.supporting.managers.LogoutManager
import com.branovio.keychain.supporting.network.ClientUnauthorized
import com.branovio.keychain.supporting.result.Err
import com.branovio.keychain.supporting.result.Ok

internal class HomeExecutor(
    private val expandedGroupsCache: ExpandedGroupsCache,
    private val locationCache: LocationCache,
    private val entranceClient: EntranceClient,
    private val logoutManager: LogoutManager,
) : SuspendExecutor<Intent, Action, State, Result, Label>() {

    override suspend fun executeAction(action: Action, getState: () -> State) {
        when (action) {
            is Action.LoadLocations -> {
                // Both calls are awaited in sequence, so the entrance request, including its
                // loading toggle, completes before the location fetch starts.
                action.entranceId?.let { openEntrance(it) }
                fetchLocations(locationCache.get())
            }
        }
    }

    override suspend fun executeIntent(intent: Intent, getState: () -> State) {
        when (intent) {
            is Intent.OpenEntrance -> openEntrance(entranceId = intent.entranceId)

            is Intent.RetryLocationFetch -> retryLocationFetch(locationCache.get())

            is Intent.RefreshLocations -> {
                // Refresh matches the cached id against the locations already in state, not the
                // freshly fetched ones. If no match is found, null is passed on, and
                // updateLocations falls back to the first fetched location.
                val currentLocation = getCacheLocationFromStateLocations(locationCache.get(), getState().locations)
                refreshLocations(currentLocation)
            }
            is Intent.ChangeCurrentLocation -> changeCurrentLocation(intent)
            is Intent.ShowSettings -> showSettings()
            is Intent.ToggleGroupVisibility -> toggleVisibilityStateOfGroup(intent.group, getState())
            is Intent.Logout -> logout()
        }
    }

    private suspend fun openEntrance(entranceId: Int) {
        // Loading is switched off after either outcome, including the unauthorized path where
        // logout has already run.
        dispatch(Result.SetLoading(true))

        val result = entranceClient.openEntrance(entranceId, Entrance.Action.OPEN)

        when (result) {
            is Ok -> {
                publish(Label.DoorOpen("Door opened successfully."))
            }
            is Err -> {
                val error = result.error
                if (error is ClientUnauthorized) {
                    logout()
                } else {
                    // Any failure other than an auth failure is shown as a permission error
                    // carrying the error's own message.
                    dispatch(Result.SetError(error.message, ErrorType.PERMISSION))
                }
            }
        }

        dispatch(Result.SetLoading(false))
    }

    private suspend fun refreshLocations(currentLocation: Location?) {
        dispatch(Result.RefreshLocationsStarted)

        val locationsResult = entranceClient.getLocations()

        when (locationsResult) {
            is Ok -> updateLocations(currentLocation, locationsResult.value)
            is Err -> {
                // Ends the same way as fetchLocations, with the check reversed: a non-auth failure
                // reports no connection and returns, and an auth failure logs out.
                if (locationsResult.error !is ClientUnauthorized) {
                    dispatch(NO_CONNECTION_ERROR)
                    return
                }

                logout()
            }
        }
    }

    private suspend fun retryLocationFetch(locationId: Int?) {
        // Retry differs from the initial load only by dispatching this start result before the
        // same fetch.
        dispatch(Result.RetryLocationFetchStarted)
        fetchLocations(locationId)
    }

    private suspend fun fetchLocations(locationId: Int?) {
        val locationsResult = entranceClient.getLocations()

        when (locationsResult) {
            is Ok -> {
                // The cached id is matched against the fresh list. For example, a cached id 7
                // missing from the result yields null, so the first location is chosen.
                val cacheLocation = getCacheLocationFromStateLocations(locationId, locationsResult.value)
                updateLocations(cacheLocation, locationsResult.value)
            }
            is Err -> {
                if (locationsResult.error is ClientUnauthorized) {
                    logout()
                    return
                }

                dispatch(NO_CONNECTION_ERROR)
            }
        }
    }

    private fun showSettings() {
        publish(Label.OnShowSettings)
    }

    private suspend fun toggleVisibilityStateOfGroup(group: Group, state: State) {
        // Flips the cached state based on the group's current flag, then rebuilds every location
        // from the cache.
        if (group.isExpanded) {
            expandedGroupsCache.remove(group.name)
        } else {
            expandedGroupsCache.set(group.name)
        }

        val groups = updateLocationsAccordingToSavedGroupExpandState(expandedGroupsCache.get(), state.locations)

        // Reports the group error when state has no current location, or when its id is absent
        // from the rebuilt list.
        val location = groups.firstOrNull { it.id == state.location?.id }

        if (location == null) {
            dispatch(GROUP_ERROR_RESULT)
            return
        }

        dispatch(Result.UpdateGroups(location, groups))
    }

    private fun updateLocationsAccordingToSavedGroupExpandState(
        expandedGroups: Set<String>,
        locations: List<Location>,
    ): List<Location> {
        // Expansion is keyed by group name only, so same-named groups in different locations
        // expand and collapse together. Names not in the set come out collapsed.
        return locations.map { location ->
            val groups = location.groups.map { group ->
                group.copy(isExpanded = expandedGroups.contains(group.name))
            }

            location.copy(groups = groups)
        }
    }

    private suspend fun changeCurrentLocation(intent: Intent.ChangeCurrentLocation) {
        // Persisting the id first means later loads and refreshes reselect this location.
        locationCache.set(intent.location.id)
        dispatch(Result.UpdateLocation(intent.location))
    }

    private suspend fun logout() {
        logoutManager.logout()
        publish(Label.LoggedOut)
    }

    private suspend fun updateLocations(currentLocation: Location?, locations: List<Location>) {
        // Example: with currentLocation null and fetched ids [3, 5], id 3 is used. With an empty
        // list, the no-access error is dispatched instead.
        val currentLocationId = currentLocation?.id ?: locations.firstOrNull()?.id
        if (currentLocationId == null) {
            dispatch(LOCATION_ERROR_RESULT)
            return
        }

        val groupedLocations = updateLocationsAccordingToSavedGroupExpandState(expandedGroupsCache.get(), locations)

        // When currentLocation came from state and is missing from the fetched list, this lookup
        // yields null, and that null is dispatched as is.
        val location = groupedLocations.firstOrNull { it.id == currentLocationId }
        dispatch(Result.UpdateLocations(location, groupedLocations))
    }

    private fun getCacheLocationFromStateLocations(
        locationId: Int?,
        locations: List<Location>,
    ): Location? {
        return locations.firstOrNull { it.id == locationId }
    }

    companion object {
        /**
         * Fixed error results, built once and reused on every dispatch.
         */
        private val GROUP_ERROR_RESULT =
            Result.SetError("Could not find group you were expanding/collapsing", ErrorType.LOCATION)
        private val LOCATION_ERROR_RESULT =
            Result.SetError("Your account does not have any access rights", ErrorType.LOCATION)
        private val NO_CONNECTION_ERROR = Result.SetError("No Internet connection", ErrorType.CONNECTION)
    }
}
