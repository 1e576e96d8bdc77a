/*
 * Shows a message in a snackbar with the theme's error colour as background and the background
 * colour as text.
 */
package com.branovio.keychain.home.views

import androidx.compose.material.Snackbar
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import com.branovio.keychain.style.PFKeychainTheme

@Composable
fun HomeEntranceSnackbar(message: String, theme: PFKeychainTheme) {
	Snackbar(backgroundColor = theme.errorColor, contentColor = theme.backgroundColor) { Text(message) }
}
