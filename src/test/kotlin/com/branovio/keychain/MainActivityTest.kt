package com.branovio.keychain

import android.webkit.WebView
import androidx.compose.ui.test.onNodeWithText
import ecom.EcomServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class MainActivityTest : AppTest() {

    @Test
    fun freshInstallShowsTheLoginPage() {
        launch().onActivity { activity ->
            rule.waitForIdle()
            val webView = activity.window.decorView.findWebView()
            assertEquals("https://ecom.keychain.test:8443/oauth/authorize?client_id=keychain-android", shadowOf(webView).lastLoadedUrl)
        }
    }

    @Test
    fun storedTokenShowsTheLocations() {
        signIn()
        launch()
        waitFor("Head office \u25BE")
        rule.onNodeWithText("\u25B8 Ground floor").assertExists()
        rule.onNodeWithText("Access control").assertExists()
    }
}

fun android.view.View.findWebView(): WebView? = when (this) {
    is WebView -> this
    is android.view.ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).findWebView() }
    else -> null
}
