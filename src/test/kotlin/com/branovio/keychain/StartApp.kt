package com.branovio.keychain

import org.junit.Test

/**
 * The example start (mvn test -Dtest=StartApp): MainActivity under Robolectric against the ecom
 * replacement, printing what the screen shows.
 */
class StartApp : AppTest() {
    @Test
    fun start() {
        val webView = launch().webView()
        println(screen())
        println("WebView: " + webView.url)
    }
}
