/*
 * Shows the OAuth sign-in page in a remembered WebView, with a progress spinner and an error view
 * laid over it according to the login model. Page events, and the payload the page posts through a
 * JavaScript bridge, are dispatched to LoginProxy. A LoginController, started on entry and stopped
 * on exit, passes these events to the login store. The first rendered model supplies the URL to
 * load.
 */
package com.branovio.keychain.modules.login.views

import android.annotation.SuppressLint
import android.webkit.JavascriptInterface
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import com.branovio.components.ErrorView
import com.branovio.keychain.home.proxies.ViewProxy
import com.branovio.keychain.models.Theme
import com.branovio.keychain.modules.login.controllers.LoginController
import com.branovio.keychain.style.PFKeychainTheme

/**
 * Lets LoginController render into, and receive events from, Compose through ViewProxy.
 */
class LoginProxy : ViewProxy<LoginView.Model, LoginView.Event>(), LoginView

/**
 * The OAuth page in a WebView. The page hands its payload to window.Android.postMessage.
 */
@SuppressLint("SetJavaScriptEnabled")
@Composable
fun LoginScreen(fallbackTheme: Theme, theme: PFKeychainTheme, onLoggedIn: () -> Unit) {
    // Remembered, so the proxy and the controller bound to it survive recomposition.
    val proxy = remember { LoginProxy() }
    val context = LocalContext.current
    // The WebView is remembered too, so the loaded page survives recomposition; it is built once
    // per entry into the screen.
    val webView = remember {
        WebView(context).apply {
            settings.javaScriptEnabled = true
            // Page scripts reach this object as window.Android, and only its @JavascriptInterface
            // methods are callable from them.
            addJavascriptInterface(object {
                @JavascriptInterface
                fun postMessage(payload: String) {
                    // Bridge calls arrive on a WebView background thread, so post moves the
                    // dispatch onto the view's thread.
                    post { proxy.dispatch(LoginView.Event.PayloadReceived(payload)) }
                }
            }, "Android")
            webViewClient = object : WebViewClient() {
                // Each finished page load dispatches Loaded.
                override fun onPageFinished(view: WebView, url: String) = proxy.dispatch(LoginView.Event.Loaded)

                override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                    // Errors in sub-resources are ignored; only a failed main page shows the error
                    // view.
                    if (request.isForMainFrame) proxy.dispatch(LoginView.Event.ErrorReceived)
                }
            }
        }
    }
    // The controller is created, bound and started together. When the screen leaves composition it
    // is stopped, which also destroys it.
    DisposableEffect(Unit) {
        val controller = LoginController(onLoggedIn)
        controller.onCreated(proxy)
        controller.onStart()
        onDispose { controller.onStop() }
    }
    // Nothing is drawn until the controller's bindings render a first model.
    val model = proxy.model.collectAsState().value ?: return
    // Keyed on Unit, this loads the URL from the first model only; later models don't reload the
    // page.
    LaunchedEffect(Unit) { webView.loadUrl(model.oAuthUrl) }
    Box(Modifier.fillMaxSize().background(theme.backgroundColor)) {
        AndroidView({ webView }, Modifier.fillMaxSize())
        // The spinner and the error view are drawn on top of the WebView in the Box.
        if (model.isLoading) {
            CircularProgressIndicator(Modifier.align(Alignment.Center), color = theme.progressIndicatorColor)
        }
        if (model.isError) {
            // Retry resets the state through the store and reloads the page here, because the load
            // effect above never runs again.
            ErrorView(
                onRetryClick = {
                    proxy.dispatch(LoginView.Event.RetryClicked)
                    webView.loadUrl(model.oAuthUrl)
                },
                fallbackTheme = fallbackTheme,
                modifier = Modifier.fillMaxSize(),
                text = "Could not sign in",
                subtitle = null,
                retryTitle = "Retry",
                theme = theme
            )
        }
    }
}
