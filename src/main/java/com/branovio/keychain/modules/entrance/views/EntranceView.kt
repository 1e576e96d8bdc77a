package com.branovio.keychain.modules.entrance.views

import com.arkivanov.mvikotlin.core.view.MviView
import com.branovio.keychain.models.remote.Entrance

/**
 * Interface for an entrance component view.
 */
interface EntranceView : MviView<EntranceView.Model, EntranceView.Event> {

    /**
     * View data model.
     */
    data class Model(
        val isError: Boolean,
        val isPerformingAction: Boolean,
        val maxActionTimerSeconds: Int?,
        val entrance: Entrance
    )

    /**
     * Sealed class for view events
     */
    sealed class Event {
        /**
         * Carries only the new state; no entrance identifier travels with this event, so the
         * receiver must know which entrance is meant.
         */
        data class StateChanged(val currentState: Entrance.State) : Event()
    }
}
