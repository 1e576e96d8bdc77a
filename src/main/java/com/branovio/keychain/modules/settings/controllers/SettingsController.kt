/*
 * Settings controller contract that takes its SettingsView in onCreated and has onStart and onStop
 * hooks; Deps supplies a fallback theme plus theme-change and logout callbacks.
 */
package com.branovio.keychain.modules.settings.controllers

import com.branovio.keychain.models.Theme
import com.branovio.keychain.modules.settings.views.SettingsView

interface SettingsController {

    fun onCreated(settingsView: SettingsView)

    fun onStart()

    fun onStop()

    interface Deps {
        val fallbackTheme: Theme
        val onThemeChanged: (Theme) -> Unit
        val onLoggedOut: () -> Unit
    }
}
