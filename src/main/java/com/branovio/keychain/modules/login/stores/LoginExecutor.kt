/*
 * Handles login store intents. Loaded, Error and RetryLogin become plain results. A received
 * payload is decoded, and its auth code is traded for tokens through UserClient. The tokens are
 * then cached and LoggedIn is published; a failure at any step dispatches OnError.
 */
package com.branovio.keychain.modules.login.stores

import com.arkivanov.mvikotlin.extensions.coroutines.SuspendExecutor
import com.branovio.keychain.models.remote.OAuthPayload
import com.branovio.keychain.modules.login.stores.LoginStore.Intent
import com.branovio.keychain.modules.login.stores.LoginStore.Label
import com.branovio.keychain.modules.login.stores.LoginStore.State
import com.branovio.keychain.modules.login.stores.LoginStoreFactory.Result
import com.branovio.keychain.supporting.cache.UserCache
import com.branovio.keychain.supporting.client.UserClient
import com.branovio.keychain.supporting.result.Err
import com.branovio.keychain.supporting.result.Ok
import kotlinx.serialization.json.Json

internal class LoginExecutor(
    private val userCache: UserCache,
    private val userClient: UserClient,
) : SuspendExecutor<Intent, Unit, State, Result, Label>() {

    override suspend fun executeIntent(intent: Intent, getState: () -> State) {
        // Only PayloadReceived does real work; the other intents just forward a result to the
        // reducer.
        when (intent) {
            is Intent.Loaded -> dispatch(Result.OnLoaded)
            is Intent.Error -> dispatch(Result.OnError)
            is Intent.RetryLogin -> dispatch(Result.OnRetry)
            is Intent.PayloadReceived -> login(intent.payload)
        }
    }

    /**
     * A payload that does not decode, or has no auth code, is an error like a failed trade.
     */
    private suspend fun login(payload: String) {
        // Dispatched first, so the state reflects validation while decoding and the network call
        // run.
        dispatch(Result.ValidatePayloadStarted)
        // A decoding failure, missing data or a missing auth code all become null and end in
        // OnError. For example, a payload that isn't JSON does this.
        val authCode = runCatching { json.decodeFromString<OAuthPayload>(payload).data?.authCode }.getOrNull()
            ?: return dispatch(Result.OnError)

        when (val result = userClient.getAccessToken(authCode)) {
            is Ok -> {
                // The tokens are stored before LoggedIn is published, so they are already in the
                // cache when anything reacts to the label.
                userCache.set(result.value.accessToken, result.value.refreshToken)
                publish(Label.LoggedIn)
            }
            is Err -> dispatch(Result.OnError)
        }
    }

    companion object {
        /**
         * ignoreUnknownKeys lets the payload carry fields that OAuthPayload does not declare.
         */
        private val json = Json { ignoreUnknownKeys = true }
    }
}
