/*
 * Drives one entrance button. It first renders a fixed starting model, then collects the view's
 * events on a main-thread scope and turns each into a request through EntranceClient. Each attempt
 * is logged and shown as busy, then as succeeded or failed. An unauthorized failure calls
 * onLoggedOut; any other failure calls onError with a message. onCreated must come first, and
 * onStop cancels the scope, which ends the collection.
 */
package com.branovio.keychain.modules.entrance.controllers

import com.arkivanov.mvikotlin.extensions.coroutines.events
import com.branovio.keychain.models.remote.Entrance
import com.branovio.keychain.modules.entrance.views.EntranceView
import com.branovio.keychain.supporting.client.EntranceClient
import com.branovio.keychain.supporting.network.ClientUnauthorized
import com.branovio.keychain.supporting.result.Err
import com.branovio.keychain.supporting.result.Ok
import com.branovio.utility.logging.AnalyticsEventLogger
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * Turns each state change of one entrance into a request to the server and shows how it went.
 */
class EntranceController(
    private val entrance: Entrance,
    private val onError: (String) -> Unit,
    private val onLoggedOut: () -> Unit,
    private val eventLogger: AnalyticsEventLogger,
) : KoinComponent {
    private val entranceClient: EntranceClient = get()
    private val scope = MainScope()
    /**
     * This model never changes; each render copies it, so flags from an earlier attempt don't
     * carry over.
     */
    private val model = EntranceView.Model(false, false, entrance.maxActionTimerSeconds, entrance)

    fun onCreated(view: EntranceView) {
        view.render(model)
        scope.launch {
            // Events are handled in turn; the next one is taken only after changeState returns.
            view.events.collect { event ->
                when (event) {
                    is EntranceView.Event.StateChanged -> changeState(view, event.currentState)
                }
            }
        }
    }

    fun onStop() {
        scope.cancel()
    }

    private suspend fun changeState(view: EntranceView, state: Entrance.State) {
        // The action is chosen by name, so the OPEN state becomes the OPEN action.
        val action = Entrance.Action.valueOf(state.name)
        eventLogger.logEvent("entrance_action", mapOf("entrance_id" to entrance.id, "action" to action.name))
        view.render(model.copy(isPerformingAction = true))
        val result = entranceClient.openEntrance(entrance.id, action)
        // Only Ok(true) counts as opened; Ok(false) and any Err are failures.
        val isOpened = result == Ok(true)
        // Copying the base model also resets isPerformingAction to false, whatever the outcome.
        view.render(model.copy(isError = !isOpened))
        when {
            isOpened -> return
            // An unauthorized error skips onError. Any other Err reports its message. Ok(false),
            // or an Err without a message, gives a default such as "Side door could not be
            // opened".
            result is Err && result.error is ClientUnauthorized -> onLoggedOut()
            else -> onError((result as? Err)?.error?.message ?: "${entrance.name} could not be opened")
        }
    }
}
