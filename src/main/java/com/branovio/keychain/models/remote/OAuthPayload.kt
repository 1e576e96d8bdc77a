/*
 * Serializable payload carrying an optional nested auth code; missing fields decode as null.
 */
package com.branovio.keychain.models.remote

import kotlinx.serialization.Serializable

@Serializable
data class OAuthPayload(val data: Data? = null) {
    @Serializable
    data class Data(val authCode: String? = null)
}
