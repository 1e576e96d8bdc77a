// Stand-in for the maker's shared error component: the text, the hint and the two buttons.
package com.branovio.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.branovio.keychain.models.Theme
import com.branovio.keychain.style.PFKeychainTheme

@Composable
fun ErrorView(
    onRetryClick: () -> Unit,
    fallbackTheme: Theme,
    modifier: Modifier,
    text: String,
    subtitle: String?,
    retryTitle: String,
    theme: PFKeychainTheme,
    logOutTitle: String? = null,
    logOutClick: () -> Unit = {},
) {
    Column(modifier.background(theme.backgroundColor).padding(16.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Text(text, color = theme.textColor)
        subtitle?.let { Text(it, color = theme.textColor) }
        Button(
            onClick = onRetryClick,
            colors = ButtonDefaults.buttonColors(theme.accentColor, theme.backgroundColor)
        ) { Text(retryTitle) }
        logOutTitle?.let { TextButton(onClick = logOutClick) { Text(it, color = theme.accentColor) } }
    }
}
