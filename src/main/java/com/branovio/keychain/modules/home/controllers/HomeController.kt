package com.branovio.keychain.modules.home.controllers

import com.arkivanov.mvikotlin.core.lifecycle.LifecycleRegistry
import com.branovio.keychain.modules.home.views.HomeView

/**
 * Interface for a home screen controller.
 */
interface HomeController {
    /**
     * Lifecycle callback. Receives the home view.
     */
    fun onCreated(view: HomeView)

    /**
     * Lifecycle callback for start.
     */
    fun onStart()

    /**
     * Lifecycle callback for stop.
     */
    fun onStop()

    /**
     * A set of deps this controller operates on.
     */
    interface Deps {

        val lifecycle: LifecycleRegistry

        val onLoggedOut: () -> Unit

        val onSettingsClicked: () -> Unit

        val onRefreshError: () -> Unit

        // Receives the message that the door-opened snackbar shows.
        val onDoorOpen: (message: String) -> Unit

        // Nullable, so implementations must handle the case where no entrance id is supplied.
        val entranceId: Int?
    }
}
