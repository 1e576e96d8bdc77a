package com.branovio.keychain.home.views

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.branovio.components.ErrorView
import com.branovio.keychain.models.Theme
import com.branovio.keychain.style.PFKeychainTheme

@ExperimentalMaterialApi
@Composable
fun BoxScope.HomeError(
	onRetry: () -> Unit,
	onLogoutClicked: () -> Unit,
	fallbackTheme: Theme,
	theme: PFKeychainTheme,
	message: String?,
	hint: String?,
	logout: String,
	retry: String,
) {
	// A null message falls back to a fixed default, so ErrorView always gets text; hint is
	// passed on even when null.
	ErrorView(
		onRetryClick = onRetry,
		fallbackTheme = fallbackTheme,
		modifier = Modifier
			.align(Alignment.Center)
			.padding(16.dp),
		logOutTitle = logout,
		logOutClick = onLogoutClicked,
		text = message ?: "Nothing here? That\u2019s weird\u2026",
		subtitle = hint,
		retryTitle = retry,
		theme = theme
	)
}
