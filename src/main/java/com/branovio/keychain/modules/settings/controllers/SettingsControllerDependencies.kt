/*
 * Implements SettingsController.Deps by exposing the constructor's theme and callbacks as given;
 * internal, so usable only within this module.
 */
package com.branovio.keychain.modules.settings.controllers

import com.branovio.keychain.models.Theme

internal class SettingsControllerDependencies(
    override val fallbackTheme: Theme,
    override val onThemeChanged: (Theme) -> Unit,
    override val onLoggedOut: () -> Unit,
) : SettingsController.Deps
