/*
 * Shows one dropdown entry for each SettingsOption and connects them to a SettingsControllerImpl
 * through SettingsProxy. Models from the controller arrive in proxy.model and set the theme label,
 * and clicks leave through proxy.dispatch. The controller exists only while the menu is composed.
 */
package com.branovio.keychain.modules.settings.views

import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import com.branovio.keychain.home.proxies.ViewProxy
import com.branovio.keychain.models.SettingsOption
import com.branovio.keychain.modules.settings.controllers.SettingsController
import com.branovio.keychain.modules.settings.controllers.SettingsControllerImpl

class SettingsProxy : ViewProxy<SettingsView.Model, SettingsView.Event>(), SettingsView

/**
 * One menu item for each SettingsOption.
 */
@Composable
fun SettingsMenu(deps: SettingsController.Deps) {
    // remember keeps one proxy across recompositions, so the controller attached below and the
    // model read here stay the same object.
    val proxy = remember { SettingsProxy() }
    // The Unit key never changes, so create and start run once each time the menu enters
    // composition, and stop runs when it leaves.
    DisposableEffect(Unit) {
        val controller = SettingsControllerImpl(deps)
        controller.onCreated(proxy)
        controller.onStart()
        onDispose { controller.onStop() }
    }
    // Before the first model arrives the value is null, and deps.fallbackTheme supplies the label.
    val theme = proxy.model.collectAsState().value?.theme ?: deps.fallbackTheme
    SettingsOption.values().forEach { option ->
        DropdownMenuItem(onClick = { proxy.dispatch(SettingsView.Event.OptionClicked(option)) }) {
            // Theme.DARK gives "Theme: dark"; every option other than THEME is labelled "Log out".
            Text(if (option == SettingsOption.THEME) "Theme: ${theme.name.lowercase()}" else "Log out")
        }
    }
}
