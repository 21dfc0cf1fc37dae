/*
 * Drives the expense editor of a running MainActivity by taps and typing, then checks both the
 * text on screen and the view model's state. The rule seeds the app's store by test name before
 * the activity starts, so each test first waits for the stored preferences to load. newExpense
 * opens a blank editor and fills its name and price, and splitBox then picks who shares the
 * expense. The same User instances go into the seed and into the assertions, so their ids match
 * the stored splits.
 */
package com.lantano

import androidx.compose.ui.test.assertTextContains
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.lantano.billCalculationSystem.SplitMode
import com.lantano.data.User
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** Jobs 5 and 6, from MainActivity, by taps and typing. */
@RunWith(AndroidJUnit4::class)
class ExpenseJobsTest {
    private val ann = User("Ann")
    private val bob = User("Bob")
    private val cid = User("Cid")
    private val app = newApp()

    @get:Rule
    val rules = appRules(app) { test ->
        val milk = equalExpense("Milk", 10.0, ann, bob)
        // Only the two editing tests need stored expenses; every other test starts with three
        // users, no expenses and a bill of 100.
        when (test) {
            "editingReplacesTheExpenseInPlace", "leavingAModifiedExpenseAsksFirst" ->
                seed(listOf(ann, bob, cid), listOf(milk, equalExpense("Tea", 4.0, cid)), 100.0)
            else -> seed(listOf(ann, bob, cid), bill = 100.0)
        }
    }

    /** The split checkboxes of Ann, Bob and Cid, in that order. */
    private fun splitBox(user: Int) =
        app.onAllNodes(isToggleable() and hasAnySibling(hasText("Ann")))[user]

    private fun newExpense(name: String, price: String) {
        app.click("Add expense")
        app.type("Name", name)
        app.type("Price", price)
    }

    @Test
    fun expensesSplitEquallyAsPartsAndAsAmounts() {
        app.awaitStart()
        newExpense("Pizza", "30")
        // One more attendee makes the quantity 2, so the price of 30 gives the 60.00 total.
        app.onNodeWithContentDescription("Plus one attendee").performClick()
        app.shows("2x")
        splitBox(0).tap()
        splitBox(1).tap()
        app.click("Done")
        app.shows("Pizza")
        app.shows("$60.00")
        app.shows("/ 2")
        // 40 left for three, and 30 each for Ann and Bob.
        assertEquals(2, app.onAllNodesWithText("$43.33").fetchSemanticsNodes().size)

        newExpense("Cake", "30")
        app.onNodeWithText("Equally").tap()
        app.click("As parts")
        splitBox(0).tap()
        splitBox(2).tap()
        // Ann and Cid are checked and Ann now has one part more, so the parts are 2 to 1 and Ann's
        // share of 30 is 20.00.
        app.onAllNodesWithContentDescription("One part more")[0].tap()
        app.shows("$20.00")
        app.click("Done")
        // scrollTo fails when Cake is missing from the list, so it also checks that the expense
        // was saved.
        app.scrollTo("Cake")

        newExpense("Wine", "10")
        app.onNodeWithText("Equally").tap()
        app.click("As amount")
        splitBox(1).tap()
        splitBox(2).tap()
        // Ann's field is disabled and has no SetText action.
        app.onAllNodes(hasSetTextAction())[2].performTextReplacement("7.5")
        // The text fields run Name, Price, then Bob's and Cid's amounts; 7.5 typed for Bob leaves
        // 10 - 7.5 = 2.5 for Cid.
        app.onAllNodes(hasSetTextAction())[3].assertTextContains("2.5")
        app.click("Done")
        app.scrollTo("Wine")
        assertEquals(listOf("Pizza", "Cake", "Wine"), app.state.expenseList.map { it.name })
        val wine = app.state.expenseList[2]
        assertEquals(SplitMode.AsAmount, wine.splitMode)
        assertEquals(mapOf(bob.id.toString() to 7.5, cid.id.toString() to 2.5), wine.repartition)
        // Bill 100 less 100 of expenses: Ann 30 + 20, Bob 30 + 7.5, Cid 10 + 2.5.
        assertEquals(
            mapOf(ann.id.toString() to 50.0, bob.id.toString() to 37.5, cid.id.toString() to 12.5),
            app.state.individualBillMap,
        )
    }

    @Test
    fun discountThenTaxesPerUnitTimesTheQuantity() {
        app.awaitStart()
        newExpense("Cheese", "10")
        app.onNodeWithContentDescription("Plus one attendee").performClick()
        app.sectionBox("Add a discount").tap()
        app.onNodeWithText("As amount").tap()
        app.click("Percentage")
        app.type("Discount percentage", "10")
        app.sectionBox("Add taxes").tap()
        // A new tax field starts from the default rate of 14.975 before 20 replaces it.
        app.onNodeWithText("Tax").assertTextContains("14.975")
        app.type("Tax", "20")
        // Per unit, 10 less 10% is 9, and 9 plus 20% tax is 10.80; times the quantity 2, that
        // makes 21.60.
        app.shows("$21.60")
        splitBox(0).tap()
        app.click("Done")
        app.shows("$21.60")
        assertEquals(21.6, app.state.expenseList.single().total, 1e-9)
    }

    @Test
    fun anInvalidExpenseIsNotSaved() {
        app.awaitStart()
        newExpense("Nothing", "0")
        splitBox(0).tap()
        app.click("Done")
        // A price of 0 is refused: Done leaves the editor open, as its Split mode label shows.
        app.shows("Split mode")
        app.type("Price", "")
        app.click("Done")
        app.type("Price", "5")
        // This second tap unchecks Ann, so no one shares the 5 and Done is refused again.
        splitBox(0).tap()
        app.click("Done")
        app.shows("Split mode")
        assertEquals(listOf<Any>(), app.state.expenseList)
        // Every user with the same share is a valid split.
        (0..2).forEach { splitBox(it).tap() }
        app.click("Done")
        app.shows("Nothing")
        assertEquals(listOf(5.0), app.state.expenseList.map { it.total })
    }

    @Test
    fun editingReplacesTheExpenseInPlace() {
        app.awaitStart()
        app.click("Milk")
        app.click("Edit")
        app.shows("Edit expense")
        app.onNodeWithText("Name").assertTextContains("Milk")
        // The price field shows the stored Double as text, so it reads 10.0 rather than 10.
        app.onNodeWithText("Price").assertTextContains("10.0")
        app.type("Price", "12")
        app.click("Done")
        app.shows("$12.00")
        // The edited Milk keeps its place ahead of Tea.
        assertEquals(listOf("Milk", "Tea"), app.state.expenseList.map { it.name })
        assertEquals(12.0, app.state.expenseList[0].amount, 0.0)
    }

    @Test
    fun leavingAModifiedExpenseAsksFirst() {
        app.awaitStart()
        app.click("Milk")
        app.click("Edit")
        // Back from an unchanged editor goes straight home, with no question.
        app.pressBack()
        app.shows("Balance per user")

        app.click("Milk")
        app.click("Edit")
        app.type("Name", "Oat milk")
        app.pressBack()
        app.shows("Modifications won't be saved.")
        app.click("Cancel")
        app.shows("Edit expense")
        // The clickable node beside the title leads to the same question, and Discard drops the
        // rename.
        app.onNode(hasClickAction() and hasAnySibling(hasText("Edit expense"))).performClick()
        app.click("Discard")
        app.shows("Balance per user")
        app.shows("Milk")
        app.lacks("Oat milk")
    }
}
