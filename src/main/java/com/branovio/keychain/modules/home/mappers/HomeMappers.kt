/*
 * Translates between the home store and the home view. Store state becomes the view model, and
 * view events become store intents.
 */
package com.branovio.keychain.modules.home.mappers

import com.branovio.keychain.modules.home.stores.HomeStore
import com.branovio.keychain.modules.home.views.HomeView

/**
 * groups comes from the current location and is empty when no location is chosen.
 */
fun HomeStore.State.toModel() = HomeView.Model(
    isLoading = isLoading, isError = isError, errorType = errorType, errorMessage = errorMessage,
    locations = locations, location = location, groups = location?.groups.orEmpty(), isRefreshing = isRefreshing
)

/**
 * No view event produces OpenEntrance. The when covers every Event, so a new event needs a case
 * here.
 */
fun HomeView.Event.toIntent() = when (this) {
    is HomeView.Event.RetryClicked -> HomeStore.Intent.RetryLocationFetch
    is HomeView.Event.RefreshClicked -> HomeStore.Intent.RefreshLocations
    is HomeView.Event.LogoutClicked -> HomeStore.Intent.Logout
    is HomeView.Event.SettingsClicked -> HomeStore.Intent.ShowSettings
    is HomeView.Event.LocationChanged -> HomeStore.Intent.ChangeCurrentLocation(location)
    is HomeView.Event.ExpandClicked -> HomeStore.Intent.ToggleGroupVisibility(group)
}
