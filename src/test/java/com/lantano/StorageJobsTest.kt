/*
 * Checks that what the app saves survives a restart, and that stored data in older layouts is
 * migrated when the app starts. For the two migration tests, the rule writes raw preference keys
 * in the shape those layouts used; for the others, it writes the app's own layout. A restart is
 * played by a second BilyViewModel over the same DataStore, whose loaded state must equal the
 * running one.
 */
package com.lantano

import android.content.Context
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.datastore.preferences.core.doublePreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey
import androidx.lifecycle.SavedStateHandle
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.lantano.billCalculationSystem.SplitMode
import com.lantano.billCalculationSystem.TaxMode
import com.lantano.data.User
import com.lantano.data.UserPreferencesRepository
import com.lantano.ui.BilyViewModel
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** Job 12: what was set comes back, and older stored data is migrated on start. */
@RunWith(AndroidJUnit4::class)
class StorageJobsTest {
    private val app = newApp()

    @get:Rule
    val rules = appRules(app) { test ->
        when (test) {
            "namesAndPerUserExpensesOfBeforeV200" -> {
                // The old layout keys each user's expenses by name, so Ann's name, with its
                // trailing space, is also the key of her list.
                this[stringSetPreferencesKey("users")] = setOf("Ann ", "Bob")
                this[stringPreferencesKey("Ann ")] =
                    """[{"name":" Milk ","amount":4.0,"withTaxes":true},{"name":"Tea","amount":2.0,"withTaxes":false}]"""
                // The old single tax rate becomes the Percentage taxValue of each taxed expense.
                this[doublePreferencesKey("taxes")] = 10.0
                this[doublePreferencesKey("bill")] = 50.0
            }
            "expensesOfBeforeV210" -> {
                seed(listOf(ann, bob), bill = 50.0)
                // This expense has no quantity field, which comes back as 1.
                this[stringPreferencesKey("expenses")] =
                    """[{"name":"Jam","amount":6.0,"splitMode":"Equally","split":{"${bob.id}":1.0},""" +
                        """"withTaxes":false,"withDiscount":false}]"""
            }
            else -> seed(listOf(ann, bob), listOf(equalExpense("Milk", 10.0, ann)), 50.0)
        }
    }

    /**
     * These are declared after the rule yet are set in time, because the seed reads them only when
     * the rule runs, after construction.
     */
    private val ann = User("Ann")
    private val bob = User("Bob")

    @Test
    fun whatWasSetComesBackOnTheNextStart() {
        app.awaitStart()
        app.onNodeWithContentDescription("Add a new user").performClick()
        app.type("Username", "Cid")
        app.click("Done")
        app.openMenu("Modify bill")
        app.type("Bill amount", "80")
        app.click("Done")
        app.openMenu("Settings")
        app.click("US Dollar ($)")
        app.click("AED")
        app.openMenu("Settings")
        app.click("14.975 %")
        app.type("Tax rate", "5")
        app.click("Done")
        app.click("As amount")
        app.discountModeButton().performClick()
        app.click("Percentage")
        app.click("Done")
        app.waitForIdle()
        // Saves go in order: once the last one is stored, so are the others.
        app.waitUntil { storedPreferences()[stringPreferencesKey("discount_mode")]?.contains("Percentage") == true }

        // awaitLoaded spins the main looper until this view model has read the store, so the
        // comparison below sees loaded data.
        val next = BilyViewModel(
            SavedStateHandle(),
            UserPreferencesRepository(ApplicationProvider.getApplicationContext<Context>().getDataStore()),
        ).awaitLoaded()
        assertEquals(app.state, next.uiState.value)
        assertEquals(listOf("Ann", "Bob", "Cid"), app.state.disambiguatedUserList)
        assertEquals(80.0, app.state.bill.amount, 0.0)
        assertEquals("AED", app.state.currency.currencyCode)
        assertEquals(5.0, app.state.defaultTaxes, 0.0)
    }

    @Test
    fun namesAndPerUserExpensesOfBeforeV200() {
        app.awaitStart()
        app.shows("Ann")
        app.shows("Milk")
        // Milk's 4 with the stored 10% tax gives 4.40.
        app.shows("$4.40")
        app.shows("Tea")
        // The migrated name is found trimmed, as Ann.
        val ann = app.state.userList.single { it.username == "Ann" }
        val expected = listOf(
            Triple("Milk", TaxMode.Percentage, 10.0),
            Triple("Tea", null, null),
        )
        assertEquals(expected, app.state.expenseList.map { Triple(it.name, it.taxMode, it.taxValue) })
        // Every migrated expense is split to Ann alone, with a share of 1.
        app.state.expenseList.forEach { assertEquals(mapOf(ann.id.toString() to 1.0), it.split) }
        val stored = storedPreferences()
        // The old per-user key is gone once migrated.
        assertEquals(null, stored[stringPreferencesKey("Ann ")])
    }

    @Test
    fun expensesOfBeforeV210() {
        app.awaitStart()
        app.shows("Jam")
        val jam = app.state.expenseList.single()
        assertEquals(1, jam.quantity)
        assertEquals(SplitMode.Equally, jam.splitMode)
        // 44 left for two, and Jam is Bob's.
        app.shows("$28.00")
    }
}
