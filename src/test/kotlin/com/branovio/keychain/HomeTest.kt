/*
 * Tests the home screen: choosing a location, expanding groups, refreshing with bad or expired
 * tokens, accounts without locations, an unreachable host and a stored location id. Each test
 * signs in through the stored tokens, launches and waits for the screen it expects.
 */
package com.branovio.keychain

import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.branovio.keychain.models.EnvConfig
import com.branovio.keychain.supporting.dependencies.appModule
import ecom.EcomServer
import org.junit.Test
import org.koin.core.context.startKoin
import org.koin.dsl.module

class HomeTest : AppTest() {

    private fun openHome() {
        signIn()
        launch()
        waitFor(HOME)
    }

    @Test
    fun aChangedLocationShowsItsGroupsAndIsKeptOnRestart() {
        openHome()
        // Clicking the header opens the location choice; choosing Warehouse must list its Gates
        // group collapsed.
        rule.onNodeWithText(HOME).performClick()
        rule.onNodeWithText("Warehouse").performClick()
        waitFor("\u25B8 Gates")
        // A second launch with the same preferences must open on Warehouse, so the chosen location
        // was stored.
        launch()
        waitFor("Warehouse \u25BE")
    }

    @Test
    fun aGroupExpandsAndCollapses() {
        openHome()
        rule.onNodeWithText("\u25B8 Ground floor").performClick()
        waitFor("Main door")
        rule.onNodeWithText("\u25BE Ground floor").performClick()
        // waitUntil is needed because the entrances disappear only after the click is processed.
        waitUntil { rule.onAllNodesWithText("Main door").fetchSemanticsNodes().isEmpty() }
    }

    @Test
    fun aFailedRefreshKeepsTheGroupsAndReloadRefreshesAgain() {
        openHome()
        // The server knows neither token, so the refresh must fail while the groups already loaded
        // stay on screen.
        prefs.edit().putString("access_token", "unknown").putString("refresh_token", "unknown").commit()
        rule.onNodeWithText("Refresh").performClick()
        waitFor("Could not refresh the locations")
        rule.onNodeWithText("\u25B8 Ground floor").assertExists()
        // Stores a valid pair whose access token the server then rejects as expired, so Reload
        // must use the refresh token.
        val (access, _) = signIn()
        EcomServer.expire(access)
        rule.onNodeWithText("Reload").performClick()
        // A changed access token shows that the refresh succeeded and the app stored the new pair.
        waitUntil { prefs.getString("access_token", null) != access }
        rule.onNodeWithText("Could not refresh the locations").assertDoesNotExist()
    }

    @Test
    fun anAccountWithoutLocationsShowsTheLocationError() {
        // This user's data lists no locations, so the location error and its change-account action
        // appear.
        signIn("ben")
        launch()
        waitFor("Your account does not have any access rights")
        rule.onNodeWithText("Change account").performClick()
        waitFor("Do you want to log out?")
    }

    @Test
    fun anUnreachableServerShowsTheConnectionError() {
        signIn()
        // Koin is started before launch with a second module that declares an EnvConfig whose host
        // cannot be reached; stopKoin after the test removes it.
        startKoin { modules(appModule(context), module { single { EnvConfig("unreachable.test") } }) }
        launch()
        waitFor("No Internet connection")
        rule.onNodeWithText("Retry").assertExists()
    }

    @Test
    fun aCachedLocationMissingFromTheListFallsBackToTheFirst() {
        // Stores location id 99 before launch; the test passes once the default location's header
        // shows.
        prefs.edit().putInt("location_id", 99).commit()
        openHome()
    }
}
