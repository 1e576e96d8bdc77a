/*
 * Lays out the home screen body in the caller's column: a location picker, a settings row and the
 * group list, separated by fixed spacers. User actions are either sent to the proxy as HomeView
 * events or written into the two MutableState flags the caller owns, one for the settings panel
 * and one for the logout alert. While the model reports a refresh, the group list is dimmed and
 * disabled.
 */
package com.branovio.keychain.home.views

import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.unit.dp

import com.printfu.keychainl.entrance.views.GroupView
import com.branovio.keychain.home.proxies.HomeProxy
import com.branovio.keychain.models.Theme
import com.branovio.keychain.modules.home.views.HomeView
import com.branovio.keychain.style.PFKeychainTheme
import com.branovio.utility.logging.AnalyticsEventLogger

@ExperimentalAnimationApi
@Composable
fun ColumnScope.HomeContent(
	model: HomeView.Model,
	proxy: HomeProxy,
	theme: PFKeychainTheme,
	isSettingsExpanded: MutableState<Boolean>,
	onThemeChanged: (Theme) -> Unit,
	onError: (String) -> Unit,
	onLoggedOut: () -> Unit,
	isLogoutAlertExpanded: MutableState<Boolean>,
	fallbackTheme: Theme,
	eventLogger: AnalyticsEventLogger,
) {
	// The picker shows model.location and reports a pick as a LocationChanged event instead of
	// changing any local state.
	Locations(
		model.locations,
		model.location,
		{ proxy.dispatch(HomeView.Event.LocationChanged(it)) },
		theme
	)
	Spacer(modifier = Modifier.height(92.dp))
	// Opening settings goes through a SettingsClicked event, but closing them and asking to log
	// out only write the caller's flags, so this view never logs out by itself.
	SettingsGroup(
		columnScope = this,
		onRefresh = { proxy.dispatch(HomeView.Event.RefreshClicked) },
		onSettings = { proxy.dispatch(HomeView.Event.SettingsClicked) },
		onDismissSettings = { isSettingsExpanded.value = false },
		onThemeChanged = onThemeChanged,
		onLogOut = { isLogoutAlertExpanded.value = true },
		expanded = isSettingsExpanded.value,
		fallbackTheme = fallbackTheme,
		theme = theme
	)
	Spacer(modifier = Modifier.height(20.dp))
	// Opacity drops to 0.5 during a refresh; GroupView is disabled under the same isRefreshing
	// test, so the dimming and the disabled state change together.
	Column(
		modifier = Modifier
			.fillMaxWidth()
			.alpha(if (model.isRefreshing) 0.5f else 1.0f)
	) {
		GroupView(
			enabled = !model.isRefreshing,
			groups = model.groups,
			onError = onError,
			onExpandClick = { proxy.dispatch(HomeView.Event.ExpandClicked(it)) },
			onLoggedOut = onLoggedOut,
			theme = theme,
			eventLogger = eventLogger
		)
	}
}
