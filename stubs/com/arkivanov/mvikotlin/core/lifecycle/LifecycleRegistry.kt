// Stand-in for MVIKotlin 2's core.lifecycle package, which is not served: it hands on to Essenty's
// lifecycle, on which MVIKotlin 3 binds.
package com.arkivanov.mvikotlin.core.lifecycle

typealias LifecycleRegistry = com.arkivanov.essenty.lifecycle.LifecycleRegistry

fun LifecycleRegistry(): LifecycleRegistry = com.arkivanov.essenty.lifecycle.LifecycleRegistry()
