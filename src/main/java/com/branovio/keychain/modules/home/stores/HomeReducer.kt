/*
 * Folds executor results into HomeStore state. Each result copies the state and changes only the
 * fields it names.
 */
package com.branovio.keychain.modules.home.stores

import com.arkivanov.mvikotlin.core.store.Reducer
import com.branovio.keychain.modules.home.stores.HomeStoreFactory.Result

/**
 * UpdateLocations ends both loading and refreshing. UpdateLocation and UpdateGroups leave those
 * flags untouched.
 */
internal object HomeReducer : Reducer<HomeStore.State, Result> {
    /**
     * Example: while isRefreshing is true, SetError("timeout", CONNECTION) leaves isError false
     * and keeps the locations, setting only isRefreshError. Without a refresh the same result sets
     * isError, the message and the type, and clears isLoading.
     */
    override fun HomeStore.State.reduce(result: Result): HomeStore.State =
        when (result) {
            is Result.SetLoading -> copy(isLoading = result.isLoading)
            // A failed refresh keeps the content on screen and only raises the refresh error.
            is Result.SetError ->
                if (isRefreshing) copy(isRefreshing = false, isRefreshError = true)
                else copy(isLoading = false, isError = true, errorMessage = result.message, errorType = result.type)
            is Result.RefreshLocationsStarted -> copy(isRefreshing = true, isRefreshError = false)
            is Result.RetryLocationFetchStarted -> copy(isLoading = true, isError = false, errorMessage = null, errorType = null)
            is Result.UpdateLocation -> copy(location = result.location)
            is Result.UpdateLocations ->
                copy(isLoading = false, isRefreshing = false, location = result.location, locations = result.locations)
            is Result.UpdateGroups -> copy(location = result.location, locations = result.locations)
        }
}
