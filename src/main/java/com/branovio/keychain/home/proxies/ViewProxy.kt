package com.branovio.keychain.home.proxies

import com.arkivanov.mvikotlin.core.view.BaseMviView
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * A view that Compose draws: model starts null and then holds the last rendered model.
 */
open class ViewProxy<Model : Any, Event : Any> : BaseMviView<Model, Event>() {
    val model = MutableStateFlow<Model?>(null)

    override fun render(model: Model) {
        this.model.value = model
    }
}
