/*
 * Drives BilyViewModel through its public calls on a real UserPreferencesRepository and reads
 * every result from uiState. It covers name disambiguation, removing a user and how the expenses
 * they were in are rewritten, and normalising amount splits. It also covers replacing an edited
 * expense in place, and which amount splits survive turning taxes or the discount off.
 */
package com.lantano.ui

import androidx.lifecycle.SavedStateHandle
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.lantano.billCalculationSystem.DiscountMode
import com.lantano.billCalculationSystem.SplitMode
import com.lantano.billCalculationSystem.TaxMode
import com.lantano.data.Bill
import com.lantano.data.Expense
import com.lantano.data.User
import com.lantano.data.UserPreferencesRepository
import com.lantano.awaitLoaded
import com.lantano.equalExpense
import com.lantano.newStore
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

/** The view model's rules, on a real repository and DataStore of its own. */
@RunWith(AndroidJUnit4::class)
class BilyViewModelTest {
    private val ann = User("Ann")
    private val bob = User("Bob")
    private val cid = User("Cid")

    /**
     * Each call builds a new, empty store, so no saved state passes between tests, and awaitLoaded
     * is applied before the view model is returned.
     */
    private fun loadedViewModel(): BilyViewModel {
        return BilyViewModel(SavedStateHandle(), UserPreferencesRepository(newStore())).awaitLoaded()
    }

    @Test
    fun namesAreDisambiguatedByOrderOfAppearance() {
        val viewModel = loadedViewModel()
        // Display names are trimmed but compared case-sensitively. " Ann" becomes the second Ann,
        // "Ann (1)", while "ann" stays apart, and the first of each name keeps no number.
        listOf(User("Ann"), User("Bob"), User(" Ann"), User("Ann"), User("ann")).forEach(viewModel::addOrEditUser)
        assertEquals(
            listOf("Ann", "Bob", "Ann (1)", "Ann (2)", "ann"),
            viewModel.uiState.value.disambiguatedUserList,
        )
        // Blank and null names both become the format placeholder "%1$s", and repeats of it are
        // numbered like any other name.
        listOf("Tea", " ", "Tea", null).forEach {
            viewModel.addOrEditExpense(equalExpense("x", 1.0, ann).copy(name = it))
        }
        assertEquals(
            listOf("Tea", "%1\$s", "Tea (1)", "%1\$s (1)"),
            viewModel.uiState.value.disambiguatedExpenseList,
        )
    }

    @Test
    fun removingAUserRewritesTheExpensesTheyShared() {
        val viewModel = loadedViewModel()
        listOf(ann, bob, cid).forEach(viewModel::addOrEditUser)
        viewModel.setBill(Bill(100.0))
        val alone = equalExpense("Alone", 10.0, ann)
        val shared = equalExpense("Shared", 10.0, ann, bob)
        val amounts = Expense(
            "Amounts", 30.0, 1, SplitMode.AsAmount,
            mapOf(ann.id.toString() to 10.0, bob.id.toString() to 20.0), false, false,
        )
        val parts = Expense(
            "Parts", 30.0, 1, SplitMode.AsParts,
            mapOf(ann.id.toString() to 1.0, cid.id.toString() to 2.0), false, false,
        )
        listOf(alone, shared, amounts, parts).forEach(viewModel::addOrEditExpense)

        // Removing Ann drops Alone, which had only her. Shared keeps Bob and Parts keeps Cid with
        // his part of 2.
        viewModel.removeUser(ann)
        val state = viewModel.uiState.value
        assertEquals(listOf(bob, cid), state.userList)
        assertEquals(listOf("Shared", "Amounts", "Parts"), state.expenseList.map { it.name })
        assertEquals(mapOf(bob.id.toString() to 1.0), state.expenseList[0].split)
        // 20 of 30 no longer adds up: Bob alone, equally.
        assertEquals(SplitMode.Equally, state.expenseList[1].splitMode)
        assertEquals(mapOf(bob.id.toString() to 1.0), state.expenseList[1].split)
        assertEquals(mapOf(cid.id.toString() to 2.0), state.expenseList[2].split)
        // Worked case: Shared gives 10 to Bob, Amounts 30 to Bob and Parts 30 to Cid, which leaves
        // 30 of the 100, or 15 each. Bob gets 10+30+15=55 and Cid 30+15=45.
        assertEquals(mapOf(bob.id.toString() to 55.0, cid.id.toString() to 45.0), state.individualBillMap)

        // Once Bob goes, the test expects every expense to be gone, Parts included, even though
        // Parts still names Cid.
        viewModel.removeUser(bob)
        assertEquals(listOf<Expense>(), viewModel.uiState.value.expenseList)
    }

    @Test
    fun amountSplitsAreRewrittenAndEditsReplaceInPlace() {
        val viewModel = loadedViewModel()
        listOf(ann, bob, cid).forEach(viewModel::addOrEditUser)
        val a = ann.id.toString()
        val b = bob.id.toString()
        fun amounts(name: String?, split: Map<String, Double>) =
            Expense(name, 10.0, 1, SplitMode.AsAmount, split, false, false)
        // A split made only of -1 markers has no fixed amount, so it is stored as Equally with
        // parts of 1.
        val untouched = amounts("Untouched", mapOf(a to -1.0, b to -1.0))
        // A single fixed amount covering the whole 10 is likewise rewritten as Equally with a part
        // of 1.
        val alone = amounts("Alone", mapOf(a to 10.0))
        val remainder = amounts("Remainder", mapOf(a to 4.0, b to -1.0))
        listOf(untouched, alone, remainder).forEach(viewModel::addOrEditExpense)
        var expenses = viewModel.uiState.value.expenseList
        assertEquals(listOf(SplitMode.Equally, SplitMode.Equally, SplitMode.AsAmount), expenses.map { it.splitMode })
        assertEquals(mapOf(a to 1.0, b to 1.0), expenses[0].split)
        assertEquals(mapOf(a to 1.0), expenses[1].split)
        assertEquals(mapOf(a to 4.0, b to -1.0), expenses[2].split)
        // Bob's -1 takes the 6 that Ann's 4 leaves of 10.
        assertEquals(mapOf(a to 4.0, b to 6.0), expenses[2].repartition)

        // The copy keeps alone's id, so it replaces that expense at its index instead of being
        // appended, and its blank name is stored as null.
        viewModel.addOrEditExpense(alone.copy(name = "  ", amount = 2.0))
        expenses = viewModel.uiState.value.expenseList
        assertEquals(listOf("Untouched", null, "Remainder"), expenses.map { it.name })
        assertEquals(alone.id, expenses[1].id)
        assertEquals(2.0, expenses[1].amount, 0.0)
    }

    @Test
    fun switchingTaxesOrDiscountOffKeepsAmountSplitsThatStillAddUp() {
        val viewModel = loadedViewModel()
        listOf(ann, bob).forEach(viewModel::addOrEditUser)
        val a = ann.id.toString()
        val b = bob.id.toString()
        // 0.1 + 0.2 is 0.30000000000000004 in Double.
        val decimals = Expense("Decimals", 0.3, 1, SplitMode.AsAmount, mapOf(a to 0.1, b to 0.2), false, false)
        // Bob takes what Ann's 4 leaves, with taxes and discount or without.
        val remainder = Expense(
            "Remainder", 10.0, 1, SplitMode.AsAmount, mapOf(a to 4.0, b to -1.0), true, true,
            TaxMode.Percentage, 10.0, DiscountMode.Amount, 1.0,
        )
        listOf(decimals, remainder).forEach(viewModel::addOrEditExpense)
        // Remainder's total is 10 less 1, taxed 10% to 9.9. It drops to 9 without taxes and
        // becomes 10 without both, and Ann's 4 fits under each, so Bob's -1 still takes the rest.
        viewModel.enableTaxes(false)
        assertEquals(listOf(decimals.split, remainder.split), viewModel.uiState.value.expenseList.map { it.split })
        viewModel.enableDiscount(false)
        val expenses = viewModel.uiState.value.expenseList
        assertEquals(listOf(decimals.split, remainder.split), expenses.map { it.split })
        // Decimals also stays AsAmount, so the add-up check tolerates Double rounding rather than
        // demanding exact equality.
        assertEquals(listOf(SplitMode.AsAmount, SplitMode.AsAmount), expenses.map { it.splitMode })
    }
}
