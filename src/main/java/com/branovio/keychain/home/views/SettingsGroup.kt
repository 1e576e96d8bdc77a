/*
 * Lays out Refresh and Settings buttons at the right end of a column, with the settings menu
 * anchored under Settings. The caller owns the expanded flag and all callbacks. Theme changes and
 * logout pass through SettingsControllerDependencies into SettingsMenu.
 */
package com.branovio.keychain.home.views

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.material.DropdownMenu
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.branovio.keychain.models.Theme
import com.branovio.keychain.modules.settings.controllers.SettingsControllerDependencies
import com.branovio.keychain.modules.settings.views.SettingsMenu
import com.branovio.keychain.style.PFKeychainTheme

/**
 * The refresh and settings buttons; the settings menu drops down from the latter while expanded.
 */
@Composable
fun SettingsGroup(
	columnScope: ColumnScope,
	onRefresh: () -> Unit,
	onSettings: () -> Unit,
	onDismissSettings: () -> Unit,
	onThemeChanged: (Theme) -> Unit,
	onLogOut: () -> Unit,
	expanded: Boolean,
	fallbackTheme: Theme,
	theme: PFKeychainTheme,
) {
	// The column scope is passed in because Modifier.align with a horizontal alignment is only
	// available inside that scope.
	Row(with(columnScope) { Modifier.align(Alignment.End) }, horizontalArrangement = Arrangement.End) {
		TextButton(onClick = onRefresh) { Text("Refresh", color = theme.accentColor) }
		// The Box anchors the dropdown to the Settings button rather than to the whole row.
		Box {
			TextButton(onClick = onSettings) { Text("Settings", color = theme.accentColor) }
			// This view never changes expanded; onSettings and onDismissSettings must do it.
			DropdownMenu(expanded, onDismissRequest = onDismissSettings) {
				// A new dependency object is built each time the menu content recomposes. It
				// carries the fallback theme and both callbacks.
				SettingsMenu(SettingsControllerDependencies(fallbackTheme, onThemeChanged, onLogOut))
			}
		}
	}
}
