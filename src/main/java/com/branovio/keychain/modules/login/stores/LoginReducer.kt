/*
 * Turns each executor result into a new login state by copying the previous one with all three
 * flags set. No branch touches oAuthUrl, so it keeps its initial value.
 */
package com.branovio.keychain.modules.login.stores

import com.arkivanov.mvikotlin.core.store.Reducer

internal object LoginReducer : Reducer<LoginStore.State, LoginStoreFactory.Result> {

    override fun LoginStore.State.reduce(result: LoginStoreFactory.Result): LoginStore.State =
        when (result) {
            is LoginStoreFactory.Result.ValidatePayloadStarted -> {
                copy(isError = false, isLoading = true, isProcessingPayload = true)
            }
            is LoginStoreFactory.Result.OnError -> {
                copy(isError = true, isLoading = false, isProcessingPayload = false)
            }
            is LoginStoreFactory.Result.OnRetry -> {
                // Retry shows loading without payload processing, while validation sets both
                // flags; only OnError leaves isError true.
                copy(isError = false, isLoading = true, isProcessingPayload = false)
            }
            is LoginStoreFactory.Result.OnLoaded -> {
                copy(isError = false, isLoading = false, isProcessingPayload = false)
            }
        }
}
