/*
 * Enumerates the two themes, light and dark.
 */
package com.branovio.keychain.models

enum class Theme {
    LIGHT,
    DARK,
}
