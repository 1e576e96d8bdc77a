/*
 * Obtains OAuth token pairs. Both public methods post one form to the oauth/token path under the
 * ecom base URL, differing only in grant_type and in the field that carries the credential. The
 * config, the client credentials and the HTTP client come from Koin, and the client's JSON
 * serializer decodes the reply into OAuthResponse. Any exception, whether from the network or from
 * decoding, is returned as Err rather than thrown.
 */
package com.branovio.keychain.supporting.client

import com.branovio.keychain.models.ClientInfo
import com.branovio.keychain.models.EnvConfig
import com.branovio.keychain.models.ecom
import com.branovio.keychain.models.remote.OAuthResponse
import com.branovio.keychain.supporting.result.Err
import com.branovio.keychain.supporting.result.Ok
import com.branovio.keychain.supporting.result.Result
import io.ktor.client.HttpClient
import io.ktor.client.request.forms.submitForm
import io.ktor.http.Parameters
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * Trades an auth code, or a refresh token, for a new token pair at the ecom token endpoint.
 */
class UserClient : KoinComponent {

    private val envConfig: EnvConfig = get()
    private val clientInfo: ClientInfo = get()
    private val client: HttpClient = get()

    suspend fun getAccessToken(authCode: String) = requestToken("authorization_code", "code", authCode)

    /**
     * Sends the refresh token with grant_type refresh_token; the result is a new access and
     * refresh pair, not only a refresh token.
     */
    suspend fun getRefreshToken(refreshToken: String) = requestToken("refresh_token", "refresh_token", refreshToken)

    private suspend fun requestToken(grantType: String, key: String, value: String): Result<OAuthResponse, Throwable> =
        try {
            // The base URL is joined without a separator, so envConfig.ecom must end with a slash.
            Ok(client.submitForm("${envConfig.ecom}oauth/token", Parameters.build {
                append("grant_type", grantType)
                append(key, value)
                append("client_id", clientInfo.id)
                // The client id and secret travel in the form body with every token request.
                append("client_secret", clientInfo.secret)
            }))
        } catch (throwable: Throwable) {
            Err(throwable)
        }
}
