/*
 * Bundles a client's id, secret and seed; oAuthUrl reads only the id.
 */
package com.branovio.keychain.models

data class ClientInfo(val id: String, val secret: String, val seed: String)
