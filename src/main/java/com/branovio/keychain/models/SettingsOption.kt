/*
 * Enumerates the two settings choices, theme and log out.
 */
package com.branovio.keychain.models

enum class SettingsOption {
    THEME,
    LOG_OUT,
}
