/*
 * Checks the home screen's own actions through a running MainActivity: setting the bill; adding,
 * renaming and deleting users; deleting expenses; resetting; and the warnings and toasts that the
 * screen shows. The rule seeds the store by test name before the activity starts. Balances are
 * checked by counting how many nodes show a given amount, since users with equal shares show the
 * same text.
 */
package com.lantano

import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.datastore.preferences.core.doublePreferencesKey
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.lantano.data.User
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** Jobs 1 to 4, 7 and 8, from MainActivity, by taps and typing. */
@RunWith(AndroidJUnit4::class)
class HomeJobsTest {
    private val ann = User("Ann")
    private val bob = User("Bob")
    private val cid = User("Cid")
    private val app = newApp()

    @get:Rule
    val rules = appRules(app) { test ->
        when (test) {
            "billFromTheMenuAndFromTheAmount" -> seed(listOf(ann, bob))
            "usersAddedRenamedAndDisambiguated" -> seed(listOf(), bill = 12.0)
            "deletingAUserDropsTheExpensesSplitToThemAlone" -> seed(
                listOf(ann, bob, cid),
                listOf(equalExpense("Tea", 30.0, ann), equalExpense("Jam", 20.0, ann, bob)),
                90.0,
            )
            "deletingAnExpense", "resetAsksFirstOnlyWithExpenses" ->
                seed(listOf(ann, bob), listOf(equalExpense("Milk", 10.0, ann)), 50.0)
            "addExpenseNeedsTwoUsers" -> seed(listOf(ann))
            "expensesAboveTheBillWarnEachUser" ->
                seed(listOf(ann, bob), listOf(equalExpense("Milk", 20.0, ann)), 10.0)
        }
    }

    @Test
    fun billFromTheMenuAndFromTheAmount() {
        app.awaitStart()
        app.openMenu("Modify bill")
        // A value that is not a number keeps Done disabled.
        app.type("Bill amount", "12a")
        app.onNodeWithText("Done").assertIsNotEnabled()
        app.type("Bill amount", "100")
        app.onNodeWithText("Done").assertIsEnabled().performClick()
        app.shows("$100.00")
        // With no expenses, the bill of 100 splits into 50.00 for each of the two users.
        assertEquals(2, app.onAllNodesWithText("$50.00").fetchSemanticsNodes().size)

        // Tapping the bill amount opens the same editor as the menu.
        app.click("$100.00")
        // A comma is taken as the decimal separator, giving 60.5 and 30.25 per user.
        app.type("Bill amount", "60,5")
        app.click("Done")
        app.shows("$60.50")
        assertEquals(2, app.onAllNodesWithText("$30.25").fetchSemanticsNodes().size)
        // Polls the store, not just the screen, until the saved bill reads 60.5.
        app.waitUntil { storedPreferences()[doublePreferencesKey("bill")] == 60.5 }
    }

    @Test
    fun usersAddedRenamedAndDisambiguated() {
        app.awaitStart()
        for (name in listOf("Ann", "Bob")) {
            app.onNodeWithContentDescription("Add a new user").performClick()
            app.type("Username", name)
            app.click("Done")
        }
        // The seeded bill of 12, split between Ann and Bob, gives 6.00 each.
        assertEquals(2, app.onAllNodesWithText("$6.00").fetchSemanticsNodes().size)
        app.click("Bob")
        app.click("Edit")
        // Bob renamed to Ann with spaces around it is trimmed and, as a second Ann, is shown as
        // Ann (1).
        app.type("Username", " Ann ")
        app.click("Done")
        app.shows("Ann (1)")
        app.lacks("Bob")
        app.onNodeWithContentDescription("Add a new user").performClick()
        app.type("Username", "Ann")
        app.click("Done")
        app.shows("Ann (2)")
        // A third user splits the 12 into 4.00 for each.
        assertEquals(3, app.onAllNodesWithText("$4.00").fetchSemanticsNodes().size)
    }

    @Test
    fun deletingAUserDropsTheExpensesSplitToThemAlone() {
        app.awaitStart()
        app.click("Ann")
        app.click("Delete")
        app.shows("Are you sure?")
        app.click("Delete")
        app.lacks("Ann")
        app.lacks("Tea")
        app.shows("Jam")
        // 70 left split between Bob and Cid, and Jam's 20 now Bob's alone.
        app.shows("$55.00")
        app.shows("$35.00")
    }

    @Test
    fun deletingAnExpense() {
        app.awaitStart()
        // The bill of 50 less Milk's 10 leaves 20 each, so Ann, who alone owes Milk, shows 30.00.
        app.shows("$30.00")
        app.click("Milk")
        app.click("Delete")
        app.click("Delete")
        app.lacks("Milk")
        // Without Milk, the 50 splits into 25.00 for each user.
        assertEquals(2, app.onAllNodesWithText("$25.00").fetchSemanticsNodes().size)
    }

    @Test
    fun resetAsksFirstOnlyWithExpenses() {
        app.awaitStart()
        app.openMenu("Reset")
        // With an expense stored, Reset asks first, and Cancel keeps everything.
        app.click("Cancel")
        app.shows("Milk")
        app.openMenu("Reset")
        app.shows("Are you sure?")
        app.click("Reset")
        app.lacks("Milk")
        app.shows("Ann")
        app.shows("Bob")
        // Reset keeps the users but clears the expenses and the bill, so three amounts read 0.00.
        assertEquals(3, app.onAllNodesWithText("$0.00").fetchSemanticsNodes().size)
        app.openMenu("Reset")
        // With no expenses left, Reset runs without asking.
        app.lacks("Are you sure?")
    }

    @Test
    fun addExpenseNeedsTwoUsers() {
        app.awaitStart()
        app.click("Add expense")
        // With a single user, Add expense only shows a toast.
        assertEquals("An expense needs at least two users.", latestToast())
        app.onNodeWithContentDescription("Add a new user").performClick()
        app.type("Username", "Bob")
        app.click("Done")
        app.click("Add expense")
        app.shows("Split mode")
    }

    @Test
    fun expensesAboveTheBillWarnEachUser() {
        app.awaitStart()
        val warnings = app.onAllNodesWithContentDescription("warning")
        // Milk's 20 exceeds the bill of 10, and each of the two users gets a warning icon.
        assertEquals(2, warnings.fetchSemanticsNodes().size)
        warnings[0].performClick()
        assertEquals("The global bill is below the sum of the expenses.", latestToast())
    }
}
