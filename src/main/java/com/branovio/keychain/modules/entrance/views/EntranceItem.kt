/*
 * Shows one entrance as a full-width button backed by its own EntranceController. Proxy and
 * controller are both keyed on the entrance. Models the controller renders reach the button
 * through the proxy's state flow. Clicks go back through the proxy as StateChanged events.
 */
package com.branovio.keychain.modules.entrance.views

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.branovio.keychain.home.proxies.ViewProxy
import com.branovio.keychain.models.remote.Entrance
import com.branovio.keychain.modules.entrance.controllers.EntranceController
import com.branovio.keychain.style.PFKeychainTheme
import com.branovio.utility.logging.AnalyticsEventLogger

/**
 * Supplies EntranceView's render and dispatch through ViewProxy.
 */
class EntranceProxy : ViewProxy<EntranceView.Model, EntranceView.Event>(), EntranceView

/**
 * One entrance: a button with its name that opens it.
 */
@Composable
fun EntranceItem(
    entrance: Entrance,
    enabled: Boolean,
    onError: (String) -> Unit,
    onLoggedOut: () -> Unit,
    theme: PFKeychainTheme,
    eventLogger: AnalyticsEventLogger,
) {
    // Keyed on entrance, so a different entrance gets a fresh proxy with no leftover model.
    val proxy = remember(entrance) { EntranceProxy() }
    // Each entrance gets its own controller. The old one is stopped when the item leaves
    // composition or before a replacement starts.
    DisposableEffect(entrance) {
        val controller = EntranceController(entrance, onError, onLoggedOut, eventLogger)
        controller.onCreated(proxy)
        onDispose { controller.onStop() }
    }
    // The first composition runs before the effect renders, so the button appears on the next
    // composition.
    val model = proxy.model.collectAsState().value ?: return
    Button(
        onClick = { proxy.dispatch(EntranceView.Event.StateChanged(Entrance.State.OPEN)) },
        modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp),
        enabled = enabled && !model.isPerformingAction,
        colors = ButtonDefaults.buttonColors(
            if (model.isError) theme.errorColor else theme.accentColor, theme.backgroundColor
        )
    ) {
        // While busy, the label shows an opening text built from the name, followed by a trailing
        // mark.
        Text(if (model.isPerformingAction) "Opening ${model.entrance.name}\u2026" else model.entrance.name)
    }
}
