/*
 * Builds the login store by wiring a store from the injected StoreFactory to LoginReducer and to a
 * LoginExecutor over the user cache and client. The initial OAuth URL is computed from config and
 * client info each time create runs.
 */
package com.branovio.keychain.modules.login.stores

import com.arkivanov.mvikotlin.core.store.Executor
import com.arkivanov.mvikotlin.core.store.Store
import com.arkivanov.mvikotlin.core.store.StoreFactory
import com.arkivanov.mvikotlin.core.utils.JvmSerializable
import com.branovio.keychain.models.ClientInfo
import com.branovio.keychain.models.EnvConfig
import com.branovio.keychain.models.oAuthUrl
import com.branovio.keychain.supporting.cache.UserCache
import com.branovio.keychain.supporting.client.UserClient

class LoginStoreFactory(
    private val userCache: UserCache,
    private val userClient: UserClient,
    private val config: EnvConfig,
    private val clientInfo: ClientInfo,
    private val storeFactory: StoreFactory,
) {

    fun create(): LoginStore =
        object : LoginStore, Store<LoginStore.Intent, LoginStore.State, LoginStore.Label> by storeFactory.create(
            name = "LoginStore",
            initialState = LoginStore.State(oAuthUrl = config.oAuthUrl(clientInfo)),
            executorFactory = ::executor,
            reducer = LoginReducer,
        ) {
    }

    fun executor(): Executor<LoginStore.Intent, Unit, LoginStore.State, Result, LoginStore.Label> =
        LoginExecutor(userCache, userClient)

    /**
     * Messages the executor sends to LoginReducer; each is a data-free singleton, so the reducer
     * chooses the new state only from its type.
     */
    sealed class Result : JvmSerializable {
        object ValidatePayloadStarted : Result()
        object OnError : Result()
        object OnRetry : Result()
        object OnLoaded : Result()
    }
}
