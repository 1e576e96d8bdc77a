/*
 * Holds an entrance as decoded from the server, with an optional action timer. It also declares
 * the state, action and error kinds used around it.
 */
package com.branovio.keychain.models.remote

import kotlinx.serialization.Serializable

@Serializable
data class Entrance(
    val id: Int,
    val name: String,
    val maxActionTimerSeconds: Int? = null,
) {
    enum class State { OPEN }

    /**
     * Every State name needs an Action of the same name, because EntranceController converts
     * between them with valueOf.
     */
    enum class Action { OPEN }

    enum class ErrorType { CONNECTION, LOCATION, PERMISSION }
}
