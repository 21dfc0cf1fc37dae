package com.lantano

import android.content.Context
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.rules.ActivityScenarioRule
import kotlinx.coroutines.runBlocking
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain

typealias App = AndroidComposeTestRule<ActivityScenarioRule<MainActivity>, MainActivity>

/** The app's own DataStore, emptied and then filled by [seed] before MainActivity starts. */
class StoreRule(private val seed: (MutablePreferences) -> Unit = {}) : ExternalResource() {
    override fun before() = runBlocking {
        ApplicationProvider.getApplicationContext<Context>().getDataStore().edit {
            it.clear()
            seed(it)
        }
        Unit
    }
}

/** MainActivity launched as the system would, on a store that [seed] filled. */
fun appRules(app: App, seed: (MutablePreferences) -> Unit = {}): RuleChain =
    RuleChain.outerRule(StoreRule(seed)).around(app)

fun newApp(): App = createAndroidComposeRule<MainActivity>()

/** Waits until the splash's condition, the stored preferences, is met. */
fun App.awaitStart() = waitUntil(10_000) { activity.viewModel.uiState.value.preferencesLoaded }
