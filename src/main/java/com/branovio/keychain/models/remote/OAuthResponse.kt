/*
 * Decodes a required access and refresh token pair from snake_case JSON keys; a missing key makes
 * decoding fail.
 */
package com.branovio.keychain.models.remote

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class OAuthResponse(
    @SerialName("access_token") val accessToken: String,
    @SerialName("refresh_token") val refreshToken: String,
)
