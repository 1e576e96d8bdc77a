/*
 * Serializable response whose result and inner status are nullable, defaulting to null when
 * missing.
 */
package com.branovio.keychain.models.remote

import kotlinx.serialization.Serializable

@Serializable
data class ActionResponse(val result: Result? = null) {
    @Serializable
    data class Result(val status: String? = null)
}
