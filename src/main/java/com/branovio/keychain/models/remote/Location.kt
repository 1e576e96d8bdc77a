/*
 * Holds a location decoded from the server, together with its groups of entrances.
 */
package com.branovio.keychain.models.remote

import kotlinx.serialization.Serializable

@Serializable
data class Location(
    val id: Int,
    val name: String,
    val groups: List<Group>,
)
