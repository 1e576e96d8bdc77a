/*
 * Serializable reply holding an optional Location list result and an optional Error, each null
 * when the input omits it.
 */
package com.branovio.keychain.models.remote

import kotlinx.serialization.Serializable

@Serializable
data class EntranceResponse(
    val result: Result? = null,
    val error: Error? = null,
) {

    @Serializable
    data class Result(
        val locations: List<Location>,
    )
}
