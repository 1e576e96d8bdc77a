package com.branovio.keychain.models.remote

import kotlinx.serialization.Serializable

/**
 * isExpanded is not sent by the server; it comes from ExpandedGroupsCache.
 */
@Serializable
data class Group(
    val name: String,
    val entrances: List<Entrance>,
    val isExpanded: Boolean = false,
)
