/*
 * Maps the Theme setting to one of two fixed colour palettes. Both palettes are built once in the
 * companion, and of returns the shared instance for the theme it is given.
 */
package com.branovio.keychain.style

import androidx.compose.ui.graphics.Color
import com.branovio.keychain.models.Theme

/**
 * The colours that the views draw with, one set for each Theme.
 */
data class PFKeychainTheme(
    val backgroundColor: Color,
    val surfaceColor: Color,
    val textColor: Color,
    val accentColor: Color,
    val errorColor: Color,
    val progressIndicatorColor: Color,
) {
    companion object {
        private val LIGHT = PFKeychainTheme(
            Color(0xFFFFFFFF), Color(0xFFE8EAF0), Color(0xFF1B1B1F), Color(0xFF1565C0), Color(0xFFC62828), Color(0xFF1565C0)
        )
        private val DARK = PFKeychainTheme(
            Color(0xFF121212), Color(0xFF2A2A2E), Color(0xFFF2F2F2), Color(0xFF90CAF9), Color(0xFFEF9A9A), Color(0xFF90CAF9)
        )

        /**
         * Every Theme value other than DARK gets the LIGHT palette, so the tests can compare
         * colours from of with what a view draws.
         */
        fun of(theme: Theme) = if (theme == Theme.DARK) DARK else LIGHT
    }
}
