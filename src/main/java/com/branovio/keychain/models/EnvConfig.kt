/*
 * Builds the https ecom base URL from the host, then the OAuth authorize URL carrying the client
 * id.
 */
package com.branovio.keychain.models

data class EnvConfig(
    val host: String,
)

val EnvConfig.ecom get() = "https://ecom.$host/"
fun EnvConfig.oAuthUrl(clientInfo: ClientInfo) =
    ecom + "oauth/authorize?client_id=${clientInfo.id}"
