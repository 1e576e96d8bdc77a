/*
 * Wires the home screen to HomeStore. On creation it builds the store from Koin dependencies and
 * declares bindings: view events to intents, states to models, and refresh errors and labels to
 * the deps callbacks. The bindings are active only between onStart and onStop. onStop also
 * destroys the lifecycle, and that disposes the store.
 */
package com.branovio.keychain.modules.home.controllers

import com.arkivanov.essenty.lifecycle.create
import com.arkivanov.essenty.lifecycle.destroy
import com.arkivanov.essenty.lifecycle.doOnDestroy
import com.arkivanov.essenty.lifecycle.start
import com.arkivanov.essenty.lifecycle.stop
import com.arkivanov.mvikotlin.core.binder.BinderLifecycleMode
import com.arkivanov.mvikotlin.extensions.coroutines.bind
import com.arkivanov.mvikotlin.extensions.coroutines.events
import com.arkivanov.mvikotlin.extensions.coroutines.labels
import com.arkivanov.mvikotlin.extensions.coroutines.states
import com.branovio.keychain.modules.home.mappers.toIntent
import com.branovio.keychain.modules.home.mappers.toModel
import com.branovio.keychain.modules.home.stores.HomeStore
import com.branovio.keychain.modules.home.stores.HomeStoreFactory
import com.branovio.keychain.modules.home.views.HomeView
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * Makes the home store when the view is created and binds it to the view between start and stop.
 */
class HomeControllerImpl(private val deps: HomeController.Deps) : HomeController, KoinComponent {

    override fun onCreated(view: HomeView) {
        // The optional entrance id from deps goes into the store's first load.
        val store = HomeStoreFactory(get(), get(), get(), get(), get()).create(deps.entranceId)
        // START_STOP switches the bindings on when the lifecycle starts and off when it stops.
        bind(deps.lifecycle, BinderLifecycleMode.START_STOP) {
            view.events.map { it.toIntent() } bindTo store
            store.states.map { it.toModel() } bindTo view
            // Every emitted state that still has isRefreshError set calls onRefreshError. The
            // callback can therefore fire more than once, until the next refresh clears the flag.
            store.states.filter { it.isRefreshError } bindTo { deps.onRefreshError() }
            store.labels bindTo { label ->
                when (label) {
                    is HomeStore.Label.DoorOpen -> deps.onDoorOpen(label.message)
                    is HomeStore.Label.LoggedOut -> deps.onLoggedOut()
                    is HomeStore.Label.OnShowSettings -> deps.onSettingsClicked()
                }
            }
        }
        // Registered before destroy can happen, so destroying the lifecycle disposes this store.
        deps.lifecycle.doOnDestroy(store::dispose)
        // The lifecycle is only created here; the bindings wait for onStart.
        deps.lifecycle.create()
    }

    override fun onStart() {
        deps.lifecycle.start()
    }

    /**
     * The view leaves for good when it stops, so the store goes with it.
     */
    override fun onStop() {
        deps.lifecycle.stop()
        // Destroying runs the doOnDestroy callback registered in onCreated, which disposes the
        // store.
        deps.lifecycle.destroy()
    }
}
