/*
 * Declares the settings MVI contract: the view renders a Model holding the current Theme and sends
 * OptionClicked with the tapped SettingsOption.
 */
package com.branovio.keychain.modules.settings.views

import com.arkivanov.mvikotlin.core.view.MviView
import com.branovio.keychain.models.SettingsOption
import com.branovio.keychain.models.Theme

interface SettingsView : MviView<SettingsView.Model, SettingsView.Event> {

    data class Model(val theme: Theme)

    sealed class Event {
        data class OptionClicked(val option: SettingsOption) : Event()
    }
}
