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
	onLoggedOut: () -> Unit,
	fallbackTheme: Theme,
	theme: PFKeychainTheme,
	errorMessage: String?,
	subtitle: String?,
	logOutTitle: String,
	retryTitle: String,
) {
	// A null errorMessage falls back to a fixed default, so ErrorView always gets text; subtitle
	// is passed on even when null.
	ErrorView(
		onRetryClick = onRetry,
		fallbackTheme = fallbackTheme,
		modifier = Modifier
			.align(Alignment.Center)
			.padding(16.dp),
		logOutTitle = logOutTitle,
		logOutClick = onLoggedOut,
		text = errorMessage ?: "Nothing here? That\u2019s weird\u2026",
		subtitle = subtitle,
		retryTitle = retryTitle,
		theme = theme
	)
}
