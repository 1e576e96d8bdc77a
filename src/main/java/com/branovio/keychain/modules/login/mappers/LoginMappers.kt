/*
 * Adapts the login view to its store, copying state flags and the OAuth URL into the view model
 * and turning view events into intents.
 */
package com.branovio.keychain.modules.login.mappers

import com.branovio.keychain.modules.login.stores.LoginStore
import com.branovio.keychain.modules.login.views.LoginView

fun LoginStore.State.toModel() = LoginView.Model(
    isError = isError, isProcessingPayload = isProcessingPayload,
    isLoading = isLoading, oAuthUrl = oAuthUrl
)

/**
 * Used as an expression without else, the when must cover every event type.
 */
fun LoginView.Event.toIntent() = when (this) {
    is LoginView.Event.PayloadReceived -> LoginStore.Intent.PayloadReceived(
        payload = payload
    )
    is LoginView.Event.ErrorReceived -> LoginStore.Intent.Error
    is LoginView.Event.RetryClicked -> LoginStore.Intent.RetryLogin
    is LoginView.Event.Loaded -> LoginStore.Intent.Loaded
}
