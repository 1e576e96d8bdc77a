package com.branovio.keychain.modules.home.controllers

import com.arkivanov.mvikotlin.core.lifecycle.LifecycleRegistry

/**
 * Set of dependencies for a [HomeController] implementation.
 */
class HomeControllerDependencies(
    override val onLoggedOut: () -> Unit,
    override val onSettingsClicked: () -> Unit,
    override val onRefreshError: () -> Unit,
    override val onDoorOpen: (message: String) -> Unit,
    override val entranceId: Int?,
    override val lifecycle: LifecycleRegistry
) : HomeController.Deps
