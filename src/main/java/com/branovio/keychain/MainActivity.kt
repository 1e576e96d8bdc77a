/*
 * Hosts the app's single Compose tree and switches between a splash step, the login screen and the
 * home screen, held in one remembered state value. The splash step runs once: it loads the saved
 * theme, then picks LOGIN or HOME from the cached access token. A successful login moves to HOME,
 * and logging out from HOME returns to LOGIN.
 */
package com.branovio.keychain

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import com.branovio.keychain.home.HomeView
import com.branovio.keychain.models.Feature
import com.branovio.keychain.models.Theme
import com.branovio.keychain.modules.login.views.LoginScreen
import com.branovio.keychain.style.PFKeychainTheme
import com.branovio.keychain.supporting.cache.ThemeCache
import com.branovio.keychain.supporting.cache.UserCache
import com.branovio.keychain.supporting.dependencies.appModule
import com.branovio.utility.logging.AnalyticsEventLogger
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin

/**
 * Starts Koin once and shows the screen of the current Feature. SPLASH reads the stored theme and
 * goes HOME with a stored access token, else to LOGIN.
 */
class MainActivity : ComponentActivity(), KoinComponent {

    @OptIn(ExperimentalAnimationApi::class, ExperimentalMaterialApi::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Koin refuses a second start in one process, and onCreate runs again whenever the
        // activity is recreated, so an existing container is reused.
        if (GlobalContext.getOrNull() == null) startKoin { modules(appModule(applicationContext)) }
        // The extra is read only when present, so a missing extra gives null rather than the
        // default 0.
        val entranceId = if (intent.hasExtra(ENTRANCE_ID)) intent.getIntExtra(ENTRANCE_ID, 0) else null
        val eventLogger = AnalyticsEventLogger()
        setContent {
            val fallbackTheme = if (isSystemInDarkTheme()) Theme.DARK else Theme.LIGHT
            // Both values are plain remember state, so a recreated activity starts again at SPLASH
            // with no chosen theme.
            var feature by remember { mutableStateOf(Feature.SPLASH) }
            var theme by remember { mutableStateOf<Theme?>(null) }
            // Until a theme is stored or chosen, the colours follow the system dark setting.
            val keychainTheme = PFKeychainTheme.of(theme ?: fallbackTheme)
            when (feature) {
                // Keyed on Unit, the effect runs once per entry into SPLASH. The theme is assigned
                // before feature, so it is in place when the next screen first draws.
                Feature.SPLASH -> LaunchedEffect(Unit) {
                    theme = get<ThemeCache>().get()
                    feature = if (get<UserCache>().getAccessToken() != null) Feature.HOME else Feature.LOGIN
                }
                Feature.LOGIN -> LoginScreen(fallbackTheme, keychainTheme) { feature = Feature.HOME }
                // HOME gets a setter for the theme, a way back to LOGIN and the optional entrance
                // id from the intent.
                Feature.HOME -> HomeView(
                    fallbackTheme, { theme = it }, { feature = Feature.LOGIN }, entranceId, keychainTheme, eventLogger
                )
            }
        }
    }

    companion object {
        const val ENTRANCE_ID = "entranceId"
    }
}
