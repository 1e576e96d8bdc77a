/*
 * Shows a 48 dp circular progress spinner centred in the enclosing Box, tinted with the theme's
 * progress indicator colour.
 */
package com.branovio.keychain.home.views

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.branovio.keychain.style.PFKeychainTheme

@Composable
fun BoxScope.HomeProgress(theme: PFKeychainTheme) {
	// No progress value is passed, so the spinner is the indeterminate form.
	CircularProgressIndicator(
		Modifier
			.align(Alignment.Center)
			.size(48.dp),
		color = theme.progressIndicatorColor
	)
}
