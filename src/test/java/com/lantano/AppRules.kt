package com.lantano

import android.content.Context
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.doublePreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.rules.ActivityScenarioRule
import com.lantano.billCalculationSystem.SplitMode
import com.lantano.data.Expense
import com.lantano.data.User
import com.lantano.data.UserPreferencesRepository.PreferenceConstants
import com.lantano.ui.BilyViewModel
import java.io.File
import java.nio.file.Files
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import org.junit.rules.RuleChain
import org.junit.rules.TestRule
import org.junit.runner.Description
import org.junit.runners.model.Statement
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

typealias App = AndroidComposeTestRule<ActivityScenarioRule<MainActivity>, MainActivity>

/**
 * The app's own DataStore, emptied and then filled by [seed], given the test's name, before
 * MainActivity starts.
 */
class StoreRule(private val seed: MutablePreferences.(test: String) -> Unit) : TestRule {
    override fun apply(base: Statement, description: Description) = object : Statement() {
        override fun evaluate() {
            runBlocking {
                ApplicationProvider.getApplicationContext<Context>().getDataStore().edit {
                    it.clear()
                    it.seed(description.methodName)
                }
            }
            base.evaluate()
        }
    }
}

/** MainActivity launched as the system would, on a store that [seed] filled. */
fun appRules(app: App, seed: MutablePreferences.(test: String) -> Unit = {}): RuleChain =
    RuleChain.outerRule(StoreRule(seed)).around(app)

fun newApp(): App = createAndroidComposeRule<MainActivity>()

/** Waits until the splash's condition, the stored preferences, is met. */
fun App.awaitStart() = waitUntil(10_000) { activity.viewModel.uiState.value.preferencesLoaded }

/** Runs the main looper until the view model has read the stored preferences. */
fun BilyViewModel.awaitLoaded(): BilyViewModel {
    val deadline = System.currentTimeMillis() + 10_000
    while (!uiState.value.preferencesLoaded && System.currentTimeMillis() < deadline) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(5)
    }
    return this
}

/** Fills the store as the app saves it. */
fun MutablePreferences.seed(users: List<User>, expenses: List<Expense> = listOf(), bill: Double? = null) {
    this[stringSetPreferencesKey(PreferenceConstants.USERS_KEY)] =
        users.map { Json.encodeToString(User.serializer(), it) }.toSet()
    this[stringPreferencesKey(PreferenceConstants.EXPENSES)] =
        Json.encodeToString(ListSerializer(Expense.serializer()), expenses)
    if (bill != null) this[doublePreferencesKey(PreferenceConstants.BILL)] = bill
}

fun equalExpense(name: String, amount: Double, vararg users: User) = Expense(
    name, amount, 1, SplitMode.Equally, users.associate { it.id.toString() to 1.0 }, false, false
)

fun App.openMenu(item: String) {
    onNodeWithContentDescription("More options").performClick()
    onNodeWithText(item).performClick()
}

/** Types into the field labelled [label], replacing what it holds. */
fun App.type(label: String, text: String) {
    onNodeWithText(label).performTextReplacement(text)
}

/** System back, once what the last action started has settled. */
fun App.pressBack() {
    waitForIdle()
    activity.onBackPressedDispatcher.onBackPressed()
}

/** Back on the dialog on top, as its window would take it. */
fun App.closeDialog() {
    waitForIdle()
    ShadowDialog.getShownDialogs().last { it.isShowing }.onBackPressed()
}

fun App.click(text: String) {
    onNodeWithText(text).performClick()
}

fun App.shows(text: String) {
    onNodeWithText(text).assertExists()
}

/** Scrolls the home screen's list to [text]. */
fun App.scrollTo(text: String) {
    onNode(hasScrollToIndexAction()).performScrollToNode(hasText(text))
}

fun App.lacks(text: String) {
    onNodeWithText(text).assertDoesNotExist()
}

fun storedPreferences(): Preferences = runBlocking {
    ApplicationProvider.getApplicationContext<Context>().getDataStore().data.first()
}

/**
 * A tap on a control of the expense editor, scrolled into view; as a semantics click, so that the
 * floating Save button, drawn over the list, can't take it.
 */
fun SemanticsNodeInteraction.tap() = performScrollTo().performSemanticsAction(SemanticsActions.OnClick)

/** The state that the running app's view model holds. */
val App.state get() = activity.viewModel.uiState.value

/** The checkbox of the expense editor's section titled [title]. */
fun App.sectionBox(title: String) = onNode(isToggleable() and hasAnySibling(hasText(title)))

/** The mode button of ChangeDiscountModeDialog, which opens its menu. */
fun App.discountModeButton() =
    onNode(hasText("As amount") and hasClickAction() and hasAnySibling(hasText("Discount mode")))

/** A Preferences DataStore of its own, in a new folder. */
fun newStore(): DataStore<Preferences> = PreferenceDataStoreFactory.create(
    scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
) { File(Files.createTempDirectory("store").toFile(), "test.preferences_pb") }

fun latestToast(): String? = ShadowToast.getTextOfLatestToast()
