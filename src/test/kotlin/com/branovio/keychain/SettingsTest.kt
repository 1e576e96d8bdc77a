/*
 * Tests the settings menu: switching the theme and keeping it across restarts, the system dark
 * mode when no theme is stored, and log out with its confirmation. Colours are checked on the text
 * layout of the Access control header.
 */
package com.branovio.keychain

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.branovio.keychain.models.Theme
import com.branovio.keychain.style.PFKeychainTheme
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.robolectric.annotation.Config

class SettingsTest : AppTest() {

    private fun openSettings() {
        // The menu's entries appear only after the Settings click, so the test waits for one of
        // them.
        rule.onNodeWithText("Settings").performClick()
        waitFor("Log out")
    }

    /** The colour that the header's text is drawn with. */
    private fun headerColor(): Color {
        val layouts = mutableListOf<TextLayoutResult>()
        // Runs the node's GetTextLayoutResult action, which fills the list with the layout used to
        // draw the text; its style holds the colour.
        rule.onNodeWithText("Access control").fetchSemanticsNode().config[SemanticsActions.GetTextLayoutResult].action!!(layouts)
        return layouts[0].layoutInput.style.color
    }

    @Test
    fun theThemeSwitchesAndIsKeptOnRestart() {
        signIn()
        val scenario = launch()
        waitFor(HOME)
        assertEquals(PFKeychainTheme.of(Theme.LIGHT).textColor, headerColor())
        openSettings()
        // The label lower-cases the theme name, so light becomes dark after one click.
        rule.onNodeWithText("Theme: light").performClick()
        waitFor("Theme: dark")
        assertEquals(PFKeychainTheme.of(Theme.DARK).textColor, headerColor())
        // Closing the first activity before relaunching shows that the dark theme was stored
        // rather than kept in memory.
        scenario.close()
        launch()
        waitFor(HOME)
        assertEquals(PFKeychainTheme.of(Theme.DARK).textColor, headerColor())
    }

    /**
     * The night qualifier puts Robolectric in system dark mode, and no theme is stored, so the
     * header must use the dark text colour.
     */
    @Config(qualifiers = "night")
    @Test
    fun withoutAStoredThemeTheSystemsDarkModeIsUsed() {
        signIn()
        launch()
        waitFor(HOME)
        assertEquals(PFKeychainTheme.of(Theme.DARK).textColor, headerColor())
    }

    @Test
    fun logOutAsksFirstAndThenClearsTheTokens() {
        signIn()
        val scenario = launch()
        waitFor(HOME)
        openSettings()
        rule.onNodeWithText("Log out").performClick()
        // Cancel must keep the home screen and leave the access token in place.
        rule.onNodeWithText("Cancel").performClick()
        rule.onNodeWithText(HOME).assertExists()
        assertNotNull(prefs.getString("access_token", null))
        rule.onNodeWithText("Log out").performClick()
        rule.onNodeWithText("Confirm").performClick()
        // After Confirm the token is cleared, and webView waits for the login page.
        waitUntil { prefs.getString("access_token", null) == null }
        scenario.webView()
    }
}
