/*
 * Serializable error payload with one integer status, which is required when decoding because it
 * has no default.
 */
package com.branovio.keychain.models.remote

import kotlinx.serialization.Serializable

@Serializable
data class Error(
    val status: Int,
)
