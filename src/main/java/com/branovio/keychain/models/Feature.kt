/*
 * Lists three features, each carrying a fixed lowercase route string.
 */
package com.branovio.keychain.models

enum class Feature(val route: String) {
    SPLASH("splash"),
    LOGIN("login"),
    HOME("home"),
}
