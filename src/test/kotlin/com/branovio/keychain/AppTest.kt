/*
 * Base class of the UI tests. Each test gets a Compose rule and the local ecom server, plus
 * helpers that store tokens, launch MainActivity and wait for the screen. The server is started
 * before each test at the host in the ecom_host resource, and Koin is stopped after it. Tokens go
 * into the same SharedPreferences file that the app's Settings uses, and the waits poll until a
 * condition holds or ten seconds pass.
 */
package com.branovio.keychain

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.printToString
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import ecom.EcomServer
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

/**
 * Header of the default location with the expanded marker; the tests wait for it as the sign that
 * the home screen has loaded.
 */
const val HOME = "Head office \u25BE"

/**
 * Runs MainActivity against the ecom replacement; each test starts from a fresh install.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    /**
     * An empty rule starts no activity, so each test launches MainActivity itself through
     * ActivityScenario.
     */
    @get:Rule
    val rule = createEmptyComposeRule()
    val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * A getter, so each use opens the "keychain" file that appModule's Settings also uses.
     */
    val prefs get() = context.getSharedPreferences("keychain", Context.MODE_PRIVATE)

    /**
     * EcomServer.start returns at once if a server is already listening, so one server serves
     * every test in the JVM.
     */
    @Before
    fun startServer() = EcomServer.start(context.getString(R.string.ecom_host))

    /**
     * stopKoin clears the global Koin context, so the next launch can start Koin again.
     */
    @After
    fun stopApp() = stopKoin()

    /** Stores a token pair that the server issued to user, as a log-in would. */
    fun signIn(user: String = "ana"): Pair<String, String> {
        val tokens = EcomServer.issueTokens(user)
        // issueTokens registers the pair with the server first, and commit writes synchronously,
        // so the app finds valid tokens at launch.
        prefs.edit().putString("access_token", tokens.first).putString("refresh_token", tokens.second).commit()
        return tokens
    }

    /**
     * The ENTRANCE_ID extra is added only when an id is given.
     */
    fun launch(entranceId: Int? = null): ActivityScenario<MainActivity> =
        ActivityScenario.launch(Intent(context, MainActivity::class.java).apply { entranceId?.let { putExtra(MainActivity.ENTRANCE_ID, it) } })

    /**
     * Each poll first waits for Compose to go idle, then checks; after 10 000 ms rule.waitUntil
     * throws.
     */
    fun waitUntil(condition: () -> Boolean) = rule.waitUntil(10_000) { rule.waitForIdle(); condition() }

    /**
     * By default the text must match a node's text exactly; substring = true matches any part of
     * it.
     */
    fun waitFor(text: String, substring: Boolean = false) =
        waitUntil { rule.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }

    /** The login page's WebView, once the screen shows it. */
    fun ActivityScenario<MainActivity>.webView(): WebView {
        var webView: WebView? = null
        // onActivity runs the block on the main thread before returning, so webView is set by the
        // time the condition is read.
        waitUntil { onActivity { webView = it.window.decorView.findWebView() }.let { webView != null } }
        return webView!!
    }

    /**
     * Searches depth first in child order and returns the first WebView it finds.
     */
    private fun View.findWebView(): WebView? = when (this) {
        is WebView -> this
        is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).findWebView() }
        else -> null
    }

    /**
     * Int.MAX_VALUE as the depth prints the whole semantics tree.
     */
    fun screen() = rule.onAllNodes(isRoot()).printToString(Int.MAX_VALUE)
}
