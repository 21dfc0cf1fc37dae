/*
 * Checks the Settings dialog through a running MainActivity: the currency, the default tax rate,
 * the default discount mode, and the switches that turn taxes and discounts off. The seed gives
 * three users and a bill of 100. In the two switch tests it adds a single Soap expense for Ann,
 * taxed in one and discounted in the other. Most tests leave Settings with closeDialog, since it
 * opens as a dialog over the home screen.
 */
package com.lantano

import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.assertTextContains
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.lantano.billCalculationSystem.DiscountMode
import com.lantano.billCalculationSystem.TaxMode
import com.lantano.data.User
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** Jobs 9 to 11, from MainActivity, by taps and typing. */
@RunWith(AndroidJUnit4::class)
class SettingsJobsTest {
    private val ann = User("Ann")
    private val bob = User("Bob")
    private val cid = User("Cid")
    private val app = newApp()

    @get:Rule
    val rules = appRules(app) { test ->
        val taxed = equalExpense("Soap", 10.0, ann).copy(
            withTaxes = true, taxMode = TaxMode.Percentage, taxValue = 50.0
        )
        val discounted = equalExpense("Soap", 10.0, ann).copy(
            withDiscount = true, discountMode = DiscountMode.Amount, discountValue = 4.0
        )
        // Both expenses are Soap at 10 for Ann, and only the one the test needs is seeded.
        when (test) {
            "taxesOffStripEveryExpense" -> seed(listOf(ann, bob, cid), listOf(taxed), 100.0)
            "discountsOffStripEveryExpense" -> seed(listOf(ann, bob, cid), listOf(discounted), 100.0)
            else -> seed(listOf(ann, bob, cid), bill = 100.0)
        }
    }

    /** Settings' switches: taxes, then discount. */
    private fun settingSwitch(index: Int) = app.onAllNodes(isToggleable())[index]


    @Test
    fun currencyPickedFromTheList() {
        app.awaitStart()
        app.openMenu("Settings")
        app.click("US Dollar ($)")
        app.shows("Selected currency: US Dollar ($)")
        app.onNodeWithContentDescription("Back").performClick()
        app.shows("$100.00")

        app.openMenu("Settings")
        app.click("US Dollar ($)")
        // The currency list scrolls, so EUR is brought into view before it is picked.
        app.onNode(hasScrollToIndexAction()).performScrollToNode(hasText("EUR"))
        app.click("EUR")
        app.shows("€100.00")
        app.openMenu("Settings")
        app.shows("Euro (€)")
    }

    @Test
    fun defaultTaxRateGoesToNewTaxedExpenses() {
        app.awaitStart()
        app.openMenu("Settings")
        app.click("14.975 %")
        // A letter in the rate keeps Done disabled.
        app.type("Tax rate", "1o")
        app.onNodeWithText("Done").assertIsNotEnabled()
        app.type("Tax rate", "10")
        app.click("Done")
        app.shows("10.0 %")
        app.closeDialog()
        app.click("Add expense")
        app.sectionBox("Add taxes").tap()
        // A newly taxed expense starts from the new default rate.
        app.onNodeWithText("Tax").assertTextContains("10.0")
    }

    @Test
    fun taxesOffStripEveryExpense() {
        app.awaitStart()
        // Soap's 10 plus 50% tax is 15, leaving 85 for three, so Ann shows 28.33 + 15 = 43.33.
        app.shows("$43.33")
        app.openMenu("Settings")
        settingSwitch(0).performClick()
        app.shows("The taxes of every expense will be removed.")
        app.click("Confirm")
        assertEquals(false, app.state.taxesEnabled)
        assertEquals(listOf(false), app.state.expenseList.map { it.withTaxes })
        app.closeDialog()
        // Untaxed, Soap costs 10, so Ann shows 30 + 10 = 40.00.
        app.shows("$40.00")
        app.click("Add expense")
        app.lacks("Add taxes")
        app.pressBack()

        app.openMenu("Settings")
        // Turning taxes back on needs no confirmation, and the editor offers taxes again.
        settingSwitch(0).performClick()
        app.closeDialog()
        app.click("Add expense")
        app.shows("Add taxes")
    }

    @Test
    fun defaultDiscountModeGoesToNewDiscounts() {
        app.awaitStart()
        app.openMenu("Settings")
        app.click("As amount")
        // The mode button opens a menu of modes, where Percentage replaces the default.
        app.discountModeButton().performClick()
        app.click("Percentage")
        app.click("Done")
        app.shows("Percentage")
        app.closeDialog()
        app.click("Add expense")
        app.sectionBox("Add a discount").tap()
        app.shows("Discount percentage")
    }

    @Test
    fun discountsOffStripEveryExpense() {
        app.awaitStart()
        // Soap's 10 less a discount of 4 is 6, leaving 94 for three, so Ann shows 31.33 + 6 =
        // 37.33.
        app.shows("$37.33")
        app.openMenu("Settings")
        settingSwitch(1).performClick()
        app.shows("The discount of every expense will be removed.")
        app.click("Confirm")
        assertEquals(listOf(false), app.state.expenseList.map { it.withDiscount })
        // With its discount removed, Soap's total is back to its full 10.
        assertEquals(10.0, app.state.expenseList.single().total, 0.0)
        app.closeDialog()
        app.shows("$40.00")
    }
}
