/*
 * Starts MainActivity on an emptied store with nothing seeded, waits for the stored preferences to
 * load, and checks that the home screen's four section and action labels are displayed.
 */
package com.lantano

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.onNodeWithText
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class StartTest {
    private val app = newApp()

    @get:Rule
    val rules = appRules(app)

    @Test
    fun startShowsTheHomeScreen() {
        app.awaitStart()
        app.onNodeWithText("Global bill").assertIsDisplayed()
        app.onNodeWithText("Balance per user").assertIsDisplayed()
        app.onNodeWithText("Expenses").assertIsDisplayed()
        app.onNodeWithText("Add expense").assertIsDisplayed()
    }
}
