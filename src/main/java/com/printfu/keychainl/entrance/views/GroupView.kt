/*
 * Draws the groups of the entrance screen: for each group a clickable header, then that group's
 * entrances if it is expanded. The composable keeps no state of its own. A click is only reported
 * through onExpandClick, and the change shows once the caller passes groups with isExpanded
 * changed. enabled, the callbacks, theme and eventLogger are handed unchanged to every
 * EntranceItem.
 */
package com.printfu.keychainl.entrance.views

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.branovio.keychain.models.remote.Group
import com.branovio.keychain.modules.entrance.views.EntranceItem
import com.branovio.keychain.style.PFKeychainTheme
import com.branovio.utility.logging.AnalyticsEventLogger

/**
 * Each group's header expands or collapses it; an expanded group lists its entrances.
 */
@Composable
fun GroupView(
	enabled: Boolean,
	groups: List<Group>,
	onError: (String) -> Unit,
	onExpandClick: (Group) -> Unit,
	onLoggedOut: () -> Unit,
	theme: PFKeychainTheme,
	eventLogger: AnalyticsEventLogger,
) {
	// The header marker is the first escape when the group is expanded and the second when it is
	// collapsed; the tests match these exact strings.
	groups.forEach { group ->
		Text(
			(if (group.isExpanded) "\u25BE " else "\u25B8 ") + group.name,
			Modifier.fillMaxWidth().background(theme.surfaceColor).clickable(enabled) { onExpandClick(group) }.padding(12.dp),
			color = theme.textColor
		)
		if (group.isExpanded) {
			// key(it.id) keeps each item's composition state with its entrance when the list
			// changes, so ids must be unique within a group.
			group.entrances.forEach { key(it.id) { EntranceItem(it, enabled, onError, onLoggedOut, theme, eventLogger) } }
		}
	}
}
