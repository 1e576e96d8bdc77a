/*
 * Shows the current location's name as a tappable label that opens a dropdown of every location.
 * Picking one closes the menu and reports the choice through onLocationChanged.
 */
package com.branovio.keychain.home.views

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.branovio.keychain.models.remote.Location
import com.branovio.keychain.style.PFKeychainTheme

/**
 * The location picker: the current location's name opens the list of all locations.
 */
@Composable
fun Locations(
	locations: List<Location>,
	location: Location?,
	onLocationChanged: (Location) -> Unit,
	theme: PFKeychainTheme,
) {
	// The open flag is local to this composable: tapping the label opens it, and dismissal or a
	// pick closes it.
	var expanded by remember { mutableStateOf(false) }
	Box(Modifier.padding(16.dp)) {
		// With no current location the label asks for one; in either case a marker character is
		// appended.
		Text(
			(location?.name ?: "Choose a location") + " \u25BE",
			Modifier.clickable { expanded = true },
			color = theme.accentColor
		)
		DropdownMenu(expanded, onDismissRequest = { expanded = false }) {
			// Items appear in list order, and an empty list gives an empty menu.
			locations.forEach {
				// The menu closes before the change is reported.
				DropdownMenuItem(onClick = { expanded = false; onLocationChanged(it) }) { Text(it.name) }
			}
		}
	}
}
