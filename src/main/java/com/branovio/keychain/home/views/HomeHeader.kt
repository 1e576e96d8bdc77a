/*
 * Draws a title in the theme's text colour at 24 sp, placed by the caller's modifier.
 */
package com.branovio.keychain.home.views

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.sp
import com.branovio.keychain.style.PFKeychainTheme

@Composable
fun HomeHeader(modifier: Modifier, title: String, theme: PFKeychainTheme) {
	Text(title, modifier, color = theme.textColor, fontSize = 24.sp)
}
