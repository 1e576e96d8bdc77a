package com.branovio.keychain.supporting.dependencies

import org.koin.core.qualifier.Qualifier

/**
 * Koin qualifiers of the injected coroutine dispatchers.
 */
enum class InjectableDispatcher : Qualifier {
    IO;

    override val value = name
}
