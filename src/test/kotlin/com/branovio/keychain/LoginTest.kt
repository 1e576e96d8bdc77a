/*
 * Tests sign-in through the login WebView, and the handling of stored tokens at launch. Login
 * tests pass payloads to the page's JavaScript interface directly, and the token tests control
 * expiry through the server.
 */
package com.branovio.keychain

import android.webkit.WebView
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import ecom.EcomServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.net.URL

class LoginTest : AppTest() {

    /** Hands payload to the page's JavaScript interface, as the page's script does. */
    private fun post(webView: WebView, payload: String) {
        // Robolectric's shadow records interfaces added with addJavascriptInterface; reflection
        // calls postMessage on the object without naming its class.
        val bridge = shadowOf(webView).getJavascriptInterface("Android")
        bridge.javaClass.getMethod("postMessage", String::class.java).invoke(bridge, payload)
    }

    @Test
    fun thePagePayloadLogsIn() {
        val webView = launch().webView()
        // Fetches the authorize page that the WebView loaded, and the regex takes the payload out
        // of its postMessage call, so the app receives a real authorization code.
        val page = URL(shadowOf(webView).lastLoadedUrl).readText()
        post(webView, Regex("postMessage\\('(.*)'\\)").find(page)!!.groupValues[1])
        waitFor(HOME)
        assertNotNull(prefs.getString("access_token", null))
    }

    @Test
    fun aPayloadWithoutAuthCodeShowsTheErrorAndRetryLoadsThePage() {
        val webView = launch().webView()
        val url = shadowOf(webView).lastLoadedUrl
        // A payload whose data holds no authCode must end in the sign-in error.
        post(webView, """{"data":{}}""")
        waitFor("Could not sign in")
        // Loading a blank page first means the assertion below holds only if Retry loads the login
        // URL again.
        webView.loadUrl("about:blank")
        rule.onNodeWithText("Retry").performClick()
        assertEquals(url, shadowOf(webView).lastLoadedUrl)
        rule.onNodeWithText("Could not sign in").assertDoesNotExist()
    }

    @Test
    fun anExpiredAccessTokenIsRefreshed() {
        // The access token is expired on the server before launch, so reaching home requires a
        // refresh that replaces it.
        val (access, _) = signIn()
        EcomServer.expire(access)
        launch()
        waitFor(HOME)
        assertNotEquals(access, prefs.getString("access_token", null))
    }

    @Test
    fun anExpiredSessionWithoutRefreshTokenLogsOut() {
        EcomServer.expire(signIn().first)
        // With no refresh token the app cannot renew the expired session.
        prefs.edit().remove("refresh_token").commit()
        val scenario = launch()
        // The access token must be cleared, and the login WebView must appear again.
        waitUntil { prefs.getString("access_token", null) == null }
        scenario.webView()
    }
}
