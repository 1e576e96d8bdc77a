/*
 * Tests the first screen at launch: the login page when no tokens are stored, the locations when
 * they are.
 */
package com.branovio.keychain

import androidx.compose.ui.test.onNodeWithText
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class MainActivityTest : AppTest() {

    @Test
    fun freshInstallShowsTheLoginPage() {
        val webView = launch().webView()
        // The expected URL is the authorize path on the ecom host with the app's client id.
        assertEquals("https://ecom.keychain.test:8443/oauth/authorize?client_id=keychain-android", shadowOf(webView).lastLoadedUrl)
    }

    @Test
    fun storedTokenShowsTheLocations() {
        signIn()
        launch()
        waitFor(HOME)
        rule.onNodeWithText("\u25B8 Ground floor").assertExists()
        // Access control is the header text; it must show with the collapsed Ground floor group.
        rule.onNodeWithText("Access control").assertExists()
    }
}
