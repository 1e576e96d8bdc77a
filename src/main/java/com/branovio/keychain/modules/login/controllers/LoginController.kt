/*
 * Runs the login store for one LoginView. onCreated builds the store and binds events to intents,
 * states to models and labels to onLoggedIn. onStart switches the bindings on. onStop switches
 * them off and destroys the lifecycle, which disposes the store.
 */
package com.branovio.keychain.modules.login.controllers

import com.arkivanov.essenty.lifecycle.LifecycleRegistry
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
import com.branovio.keychain.modules.login.mappers.toIntent
import com.branovio.keychain.modules.login.mappers.toModel
import com.branovio.keychain.modules.login.stores.LoginStoreFactory
import com.branovio.keychain.modules.login.views.LoginView
import kotlinx.coroutines.flow.map
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * Binds the login screen to its store and reports LoggedIn.
 */
class LoginController(private val onLoggedIn: () -> Unit) : KoinComponent {
    /**
     * Each controller owns its own lifecycle, so one instance serves a single create, start, stop
     * and destroy cycle.
     */
    private val lifecycle = LifecycleRegistry()

    fun onCreated(view: LoginView) {
        val store = LoginStoreFactory(get(), get(), get(), get(), get()).create()
        // START_STOP keeps these bindings inactive until onStart.
        bind(lifecycle, BinderLifecycleMode.START_STOP) {
            view.events.map { it.toIntent() } bindTo store
            store.states.map { it.toModel() } bindTo view
            // Any label counts as logged in; its content is ignored.
            store.labels bindTo { onLoggedIn() }
        }
        // Disposal is tied to destroy, which onStop triggers.
        lifecycle.doOnDestroy(store::dispose)
        lifecycle.create()
    }

    fun onStart() {
        lifecycle.start()
    }

    fun onStop() {
        lifecycle.stop()
        lifecycle.destroy()
    }
}
