/*
 * Tests opening entrances, from the list and from the entrance id passed at launch. Each checks
 * what the server recorded or returned and what the screen then shows.
 */
package com.branovio.keychain

import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import ecom.EcomServer
import org.junit.Test

class EntranceTest : AppTest() {

    /**
     * Signs in, expands the collapsed Ground floor group and waits until its entrances, including
     * Server room, are listed.
     */
    private fun openGroundFloor() {
        signIn()
        launch()
        waitFor("\u25B8 Ground floor")
        rule.onNodeWithText("\u25B8 Ground floor").performClick()
        waitFor("Server room")
    }

    @Test
    fun anEntranceOfTheListOpens() {
        openGroundFloor()
        rule.onNodeWithText("Main door").performClick()
        // The server records each door command as "user entrance_id action", so this waits for the
        // open command on entrance 11.
        waitUntil { "ana 11 open" in EcomServer.requests }
        waitFor("Main door")
        // After the command the item is shown and enabled again, and no permission error appears.
        rule.onNodeWithText("Main door").assertIsEnabled()
        rule.onNodeWithText("no permission", substring = true).assertDoesNotExist()
    }

    @Test
    fun aRefusedEntranceShowsTheServersMessage() {
        openGroundFloor()
        rule.onNodeWithText("Server room").performClick()
        // The server answers 403 with this message for a door the user lacks, and the screen must
        // show it.
        waitFor("You have no permission to open this entrance", substring = true)
    }

    @Test
    fun theEntranceOfTheLaunchOpensAtStart() {
        signIn()
        // Entrance 21 is passed as the launch extra, so the door opens with no click.
        launch(entranceId = 21)
        waitFor("Door opened successfully.")
    }

    @Test
    fun aRefusedEntranceAtStartShowsThePermissionError() {
        signIn()
        launch(entranceId = 12)
        waitFor("You have no permission to open this entrance", substring = true)
        // Dismissing the error with Ok must lead to the home screen.
        rule.onNodeWithText("Ok").performClick()
        waitFor(HOME)
    }
}
