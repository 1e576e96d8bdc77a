/*
 * Declares the login store contract: intents coming from the view, the state it renders, and a
 * LoggedIn label sent outward.
 */
package com.branovio.keychain.modules.login.stores

import com.arkivanov.mvikotlin.core.store.Store
import com.arkivanov.mvikotlin.core.utils.JvmSerializable

interface LoginStore : Store<LoginStore.Intent, LoginStore.State, LoginStore.Label> {

    sealed class Intent : JvmSerializable {
        data class PayloadReceived(val payload: String) : Intent()
        object Error : Intent()
        object RetryLogin : Intent()
        object Loaded : Intent()
    }

    /**
     * A new state starts loading with no error; oAuthUrl has no default, so every state must be
     * built with one.
     */
    data class State(
        val isError: Boolean = false,
        val isLoading: Boolean = true,
        val isProcessingPayload: Boolean = false,
        val oAuthUrl: String,
    ) : JvmSerializable

    sealed class Label : JvmSerializable {
        object LoggedIn : Label()
    }
}
