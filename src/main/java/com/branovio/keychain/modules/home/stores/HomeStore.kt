/*
 * Declares the home store's contract: the intents it accepts, the state the screen is built from
 * and the one-off labels it publishes.
 */
package com.branovio.keychain.modules.home.stores

import com.arkivanov.mvikotlin.core.store.Store
import com.arkivanov.mvikotlin.core.utils.JvmSerializable
import com.branovio.keychain.models.remote.Entrance
import com.branovio.keychain.models.remote.Group
import com.branovio.keychain.models.remote.Location

interface HomeStore : Store<HomeStore.Intent, HomeStore.State, HomeStore.Label> {

    /**
     * toIntent produces every intent here except OpenEntrance.
     */
    sealed class Intent : JvmSerializable {
        data class OpenEntrance(val entranceId: Int) : Intent()
        object RetryLocationFetch : Intent()
        object RefreshLocations : Intent()
        data class ChangeCurrentLocation(val location: Location) : Intent()
        object ShowSettings : Intent()
        data class ToggleGroupVisibility(val group: Group) : Intent()
        object Logout : Intent()
    }

    /**
     * isLoading starts true, so the progress shows until the first locations arrive.
     * isRefreshError is set when a refresh fails and cleared when the next one starts.
     */
    data class State(
        val isLoading: Boolean = true,
        val isError: Boolean = false,
        val errorMessage: String? = null,
        val errorType: Entrance.ErrorType? = null,
        val isRefreshing: Boolean = false,
        val isRefreshError: Boolean = false,
        val locations: List<Location> = emptyList(),
        val location: Location? = null,
    ) : JvmSerializable

    /**
     * The controller turns each label into a callback: a door message, a logout or a request to
     * show settings.
     */
    sealed class Label : JvmSerializable {
        data class DoorOpen(val message: String) : Label()
        object LoggedOut : Label()
        object OnShowSettings : Label()
    }
}
