/*
 * Defines the home screen's MVI view: the model it renders and the events it sends back.
 */
package com.branovio.keychain.modules.home.views

import com.arkivanov.mvikotlin.core.view.MviView
import com.branovio.keychain.models.remote.Entrance
import com.branovio.keychain.models.remote.Group
import com.branovio.keychain.models.remote.Location

interface HomeView : MviView<HomeView.Model, HomeView.Event> {

    /**
     * Built by toModel, where groups mirrors the current location's groups and is empty without a
     * location.
     */
    data class Model(
        val isLoading: Boolean,
        val isError: Boolean,
        val errorType: Entrance.ErrorType?,
        val errorMessage: String?,
        val locations: List<Location>,
        val location: Location?,
        val groups: List<Group>,
        val isRefreshing: Boolean,
    )

    /**
     * toIntent maps each of these events to one store intent.
     */
    sealed class Event {
        object RetryClicked : Event()
        object RefreshClicked : Event()
        object LogoutClicked : Event()
        object SettingsClicked : Event()
        data class LocationChanged(val location: Location) : Event()
        data class ExpandClicked(val group: Group) : Event()
    }
}
