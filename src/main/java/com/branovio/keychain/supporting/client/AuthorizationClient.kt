/*
 * Runs a caller's HTTP block and, if it fails with a 400 response whose message reports an expired
 * or invalid token, trades the cached refresh token for new tokens, stores them and runs the block
 * exactly once more. Failures travel through handleRetry, handleResponseRetry, performRetry and
 * performBlock, and each returns a Result instead of throwing. UserClient and UserCache are
 * resolved once at construction. getAuthHeaders builds a bearer header from whatever access token
 * the cache holds.
 */
package com.branovio.keychain.supporting.client

import com.branovio.keychain.models.remote.OAuthResponse
import com.branovio.keychain.supporting.cache.UserCache
import com.branovio.keychain.supporting.network.ClientUnauthorized
import com.branovio.keychain.supporting.network.InvalidResponse
import com.branovio.keychain.supporting.result.Err
import com.branovio.keychain.supporting.result.Ok
import com.branovio.keychain.supporting.result.Result
import io.ktor.client.HttpClient
import io.ktor.client.features.ResponseException
import io.ktor.http.HttpStatusCode
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent

abstract class AuthorizationClient : KoinComponent {

    private val client: UserClient
    private val cache: UserCache

    init {
        // Subclasses that implement KoinScopeComponent resolve both dependencies from their own
        // scope; all others use the root scope.
        val scope = if (this is KoinScopeComponent) this.scope else this.getKoin().scopeRegistry.rootScope
        client = scope.get()
        cache = scope.get()
    }

    suspend fun getAuthHeaders(): Map<String, String> {
        // Without a cached access token the map is empty, so no Authorization header is sent; with
        // token "abc" the entry is Authorization to "Bearer abc".
        return cache.getAccessToken()?.let {
            mapOf(
                AUTHORIZATION to AUTHORIZATION_VALUE.replace(AUTHORIZATION_HOLDER, it)
            )
        } ?: mapOf()
    }

    suspend fun <T> requestAuthorized(
        httpClient: HttpClient,
        block: suspend (HttpClient) -> T
    ): Result<T, Throwable> {
        return try {
            Ok(block(httpClient))
        } catch (throwable: Throwable) {
            // Every exception lands here, but only a ResponseException can lead to a retry;
            // anything else is wrapped as Err unchanged.
            handleRetry(httpClient, block, throwable)
        }
    }

    private suspend fun <T> handleRetry(
        httpClient: HttpClient,
        block: suspend (HttpClient) -> T,
        throwable: Throwable
    ): Result<T, Throwable> {
        return when (throwable) {
            is ResponseException -> handleResponseRetry(httpClient, block, throwable)
            else -> Err(throwable)
        }
    }

    private suspend fun <T> handleResponseRetry(
        httpClient: HttpClient,
        block: suspend (HttpClient) -> T,
        responseException: ResponseException
    ): Result<T, Throwable> {
        // Any other status, such as 401 or 500, is returned as is; a 400 without a token message
        // becomes InvalidResponse.
        if (responseException.response.status != HttpStatusCode.BadRequest) {
            return Err(responseException)
        }
        // Only an expired or invalid token is worth refreshing and retrying
        return if (responseException.message?.contains(EXCEPTION_MESSAGE_TOKEN_EXPIRED) == true ||
            responseException.message?.contains(EXCEPTION_MESSAGE_TOKEN_NOT_VALID) == true
        ) {
            performRetry(httpClient, block)
        } else Err(InvalidResponse)
    }

    private suspend fun <T> performRetry(
        httpClient: HttpClient,
        block: suspend (HttpClient) -> T
    ): Result<T, Throwable> {
        // With no stored refresh token no refresh is attempted and the caller gets
        // ClientUnauthorized.
        val refreshToken = cache.getRefreshToken() ?: return Err(ClientUnauthorized)
        // A failed refresh returns its own error, and the block is not run again.
        return when(val result = client.getRefreshToken(refreshToken)) {
            is Ok -> performBlock(httpClient, result.value, block)
            is Err -> result
        }
    }

    private suspend fun <T> performBlock(
        httpClient: HttpClient,
        response: OAuthResponse,
        block: suspend (HttpClient) -> T
    ): Result<T, Throwable> {
        // New tokens are stored before the retry, so a block that builds headers with
        // getAuthHeaders sends the fresh access token.
        cache.set(response.accessToken, response.refreshToken)
        return try {
            Ok(block(httpClient))
        } catch (throwable: Throwable) {
            // There is no further retry: any second failure, whatever its cause, is reported as
            // ClientUnauthorized.
            Err(ClientUnauthorized)
        }
    }

    companion object {
        private const val AUTHORIZATION = "Authorization"
        private const val AUTHORIZATION_HOLDER = "(holder)"
        /**
         * The placeholder is swapped for the access token in getAuthHeaders.
         */
        private const val AUTHORIZATION_VALUE = "Bearer $AUTHORIZATION_HOLDER"

        private const val EXCEPTION_MESSAGE_TOKEN_EXPIRED = "Token has expired"
        private const val EXCEPTION_MESSAGE_TOKEN_NOT_VALID = "Access token is not valid"
    }
}
