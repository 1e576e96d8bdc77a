package com.branovio.keychain.supporting.result

/**
 * Either a value (Ok) or an error (Err).
 */
sealed class Result<out V, out E>

data class Ok<out V>(val value: V) : Result<V, Nothing>()

data class Err<out E>(val error: E) : Result<Nothing, E>()
