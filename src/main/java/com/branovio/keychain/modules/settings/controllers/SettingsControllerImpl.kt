/*
 * Runs the settings menu. onStart renders the saved theme, or the fallback, then handles clicks
 * until onStop cancels the scope. A theme click flips the theme, stores it, reports it and
 * re-renders. A log-out click only calls the callback. onCreated must come before onStart, which
 * reads the view.
 */
package com.branovio.keychain.modules.settings.controllers

import com.arkivanov.mvikotlin.extensions.coroutines.events
import com.branovio.keychain.models.SettingsOption
import com.branovio.keychain.models.Theme
import com.branovio.keychain.modules.settings.views.SettingsView
import com.branovio.keychain.supporting.cache.ThemeCache
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * THEME switches between LIGHT and DARK, saves the choice and reports it; LOG_OUT reports a logout.
 */
class SettingsControllerImpl(private val deps: SettingsController.Deps) : SettingsController, KoinComponent {
    private val themeCache: ThemeCache = get()
    private val scope = MainScope()
    /**
     * Set in onCreated; it must be set before onStart reads it.
     */
    private lateinit var view: SettingsView

    override fun onCreated(settingsView: SettingsView) {
        view = settingsView
    }

    override fun onStart() {
        scope.launch {
            // The local theme follows the choice across clicks without reading the cache again.
            var theme = themeCache.get() ?: deps.fallbackTheme
            view.render(SettingsView.Model(theme))
            // Every event is read as OptionClicked, and its option decides the action.
            view.events.collect { event ->
                when ((event as SettingsView.Event.OptionClicked).option) {
                    SettingsOption.THEME -> {
                        // Any theme other than DARK switches to DARK, so LIGHT becomes DARK and
                        // DARK becomes LIGHT.
                        theme = if (theme == Theme.DARK) Theme.LIGHT else Theme.DARK
                        themeCache.set(theme)
                        deps.onThemeChanged(theme)
                        view.render(SettingsView.Model(theme))
                    }
                    SettingsOption.LOG_OUT -> deps.onLoggedOut()
                }
            }
        }
    }

    /**
     * Cancelling ends the event collection started in onStart.
     */
    override fun onStop() {
        scope.cancel()
    }
}
