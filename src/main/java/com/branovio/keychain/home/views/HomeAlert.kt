/*
 * Shows the logout confirmation in the theme's surface and text colours, with both buttons in the
 * accent colour.
 */
package com.branovio.keychain.home.views

import androidx.compose.material.AlertDialog
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import com.branovio.keychain.style.PFKeychainTheme

/**
 * Asks before logging out: confirm logs out, cancel closes it.
 */
@Composable
fun HomeAlert(onCancelClicked: () -> Unit, confirm: () -> Unit, theme: PFKeychainTheme) {
	// Tapping outside or pressing back calls onCancelClicked, the same as the Cancel button.
	AlertDialog(
		onDismissRequest = onCancelClicked,
		text = { Text("Do you want to log out?") },
		confirmButton = { TextButton(onClick = confirm) { Text("Confirm", color = theme.accentColor) } },
		dismissButton = { TextButton(onClick = onCancelClicked) { Text("Cancel", color = theme.accentColor) } },
		backgroundColor = theme.surfaceColor,
		contentColor = theme.textColor
	)
}
