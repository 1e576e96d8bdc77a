/*
 * Defines the login screen's MVI contract: the view renders a Model of status flags and an OAuth
 * URL, and emits Events back.
 */
package com.branovio.keychain.modules.login.views

import com.arkivanov.mvikotlin.core.view.MviView

interface LoginView : MviView<LoginView.Model, LoginView.Event> {

    data class Model(
        val isError: Boolean,
        val isProcessingPayload: Boolean,
        val isLoading: Boolean,
        val oAuthUrl: String,
    )

    sealed class Event {
        object Loaded : Event()
        object RetryClicked : Event()
        object ErrorReceived : Event()
        /**
         * The only event carrying data, a raw payload string.
         */
        data class PayloadReceived(val payload: String) : Event()
    }
}
