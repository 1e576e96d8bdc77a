/*
 * Gives the home screen an MviView whose rendered models land in ViewProxy's state flow.
 */
package com.branovio.keychain.home.proxies

import com.branovio.keychain.modules.home.views.HomeView

class HomeProxy : ViewProxy<HomeView.Model, HomeView.Event>(), HomeView
