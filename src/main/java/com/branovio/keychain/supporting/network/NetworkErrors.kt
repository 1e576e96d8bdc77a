/*
 * Singleton exceptions, so callers can match them with == or is.
 */
package com.branovio.keychain.supporting.network

object ClientUnauthorized : Exception("Unauthorized")

object InvalidResponse : Exception("Invalid response")
