/*
 * Shows a fixed refresh-failure message in the theme's surface colours, with a Reload action in
 * the accent colour.
 */
package com.branovio.keychain.home.views

import androidx.compose.material.Snackbar
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import com.branovio.keychain.style.PFKeychainTheme

/**
 * Raised when a refresh fails; its button refreshes again.
 */
@Composable
fun HomeSnackbar(onReloadClick: () -> Unit, theme: PFKeychainTheme) {
	// Only the look is defined here; the caller decides when the snackbar is shown and removed.
	Snackbar(
		action = { TextButton(onClick = onReloadClick) { Text("Reload", color = theme.accentColor) } },
		backgroundColor = theme.surfaceColor,
		contentColor = theme.textColor
	) { Text("Could not refresh the locations") }
}
