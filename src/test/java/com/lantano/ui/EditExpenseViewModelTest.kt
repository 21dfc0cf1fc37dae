/*
 * Checks the state behind editing one expense: the typed text is kept as strings beside the parsed
 * Expense, and the validity flags for amount, discount, taxes and split follow each update. The
 * constructor gets a tax value of 15.0 and discount mode Percentage, which appear when taxes or
 * the discount are switched on. It also gets an initial expense: the default one starts a new
 * expense, any other makes an edit. The helper sets the user list at once, because the split calls
 * name these users.
 */
package com.lantano.ui

import androidx.lifecycle.SavedStateHandle
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.lantano.billCalculationSystem.DiscountMode
import com.lantano.billCalculationSystem.SplitMode
import com.lantano.data.Expense
import com.lantano.data.User
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class EditExpenseViewModelTest {
    private val users = listOf(User("Ann"), User("Bob"), User("Cid"))
    private val ids = users.map { it.id.toString() }

    private fun viewModel(initial: Expense = Expense.default()) =
        EditExpenseViewModel(SavedStateHandle(), 15.0, DiscountMode.Percentage, initial)
            .apply { setUserList(users) }

    /**
     * Reads the latest state snapshot, so each assertion sees the effect of the call before it.
     */
    private val EditExpenseViewModel.state get() = uiState.value

    @Test
    fun amountDiscountAndTaxesAreCheckedOnTheirText() {
        val model = viewModel()
        assertFalse(model.state.isAmountValid)
        // Zero, empty and two-point text all leave the amount invalid, as does the initial state.
        listOf("0", "", "1.2.3").forEach {
            model.updateAmount(it)
            assertFalse(it, model.state.isAmountValid)
        }
        model.updateAmount("5")
        assertTrue(model.state.isAmountValid)

        model.enableDiscount(true)
        assertEquals(DiscountMode.Percentage, model.state.expense.discountMode)
        // Switching the discount on takes the constructor's mode, and with no value yet it is
        // invalid.
        assertFalse(model.state.isDiscountValid)
        model.updateDiscountValue("2")
        assertTrue(model.state.isDiscountValid)
        // With the amount at 5, the same 2 that passed as a percentage is invalid as a fixed
        // amount.
        model.updateDiscountMode(DiscountMode.Amount)
        assertFalse(model.state.isDiscountValid)
        // A discount that is switched off counts as valid whatever its value.
        model.enableDiscount(false)
        assertTrue(model.state.isDiscountValid)

        model.enableTaxes(true)
        assertEquals("15.0", model.state.taxValueText)
        assertTrue(model.state.isTaxesValid)
        // A tax value of 0 is not accepted.
        model.updateTaxValue("0")
        assertFalse(model.state.isTaxesValid)
        model.enableTaxes(false)
        assertTrue(model.state.isTaxesValid)
    }

    @Test
    fun splitIsValidWhenItAddsUp() {
        val model = viewModel()
        model.updateAmount("9")
        // With no user in the split, even a valid amount of 9 does not make it valid.
        assertFalse(model.state.isSplitValid)
        model.enableSplit(users[0], true)
        model.enableSplit(users[1], true)
        assertTrue(model.state.isSplitValid)
        // Everyone, equally.
        model.enableSplit(users[2], true)
        assertTrue(model.state.isSplitValid)
        // Switching to parts resets everyone to 1 part, so giving Cid 2 still adds up.
        model.updateSplitMode(SplitMode.AsParts)
        model.updateSplitValue(users[2], "2")
        assertTrue(model.state.isSplitValid)
        // Amounts reset to -1. Ann's 5 and Bob's 5 make 10, more than the 9 amount, so the split
        // is invalid even though Cid still takes the rest.
        model.updateSplitMode(SplitMode.AsAmount)
        model.updateSplitValue(users[0], "5")
        model.updateSplitValue(users[1], "5")
        assertFalse(model.state.isSplitValid)
        // 0.1 + 0.2 is 0.30000000000000004 in Double.
        model.updateAmount("0.3")
        model.updateSplitValue(users[0], "0.1")
        model.updateSplitValue(users[1], "0.2")
        model.enableSplit(users[2], false)
        // With Cid out, 0.1 and 0.2 must match 0.3, which passes despite the Double rounding.
        assertTrue(model.state.isSplitValid)
    }

    @Test
    fun changingTheSplitModeResetsTheValues() {
        val model = viewModel()
        model.enableSplit(users[0], true)
        model.enableSplit(users[1], true)
        // Text that does not parse leaves the stored part at 1.0.
        model.updateSplitValue(users[0], "x")
        assertEquals(1.0, model.state.expense.split[ids[0]])
        // Switching to AsAmount turns every enabled user into the -1 remainder marker, in both the
        // Expense and the text map.
        model.updateSplitMode(SplitMode.AsAmount)
        assertEquals(mapOf(ids[0] to -1.0, ids[1] to -1.0), model.state.expense.split)
        assertEquals(mapOf(ids[0] to "-1.0", ids[1] to "-1.0"), model.state.split)
        model.enableSplit(users[2], true)
        model.updateSplitValue(users[2], "")
        // Empty text also falls back to -1 in amount mode.
        assertEquals(-1.0, model.state.expense.split[ids[2]])
        model.updateSplitValue(users[2], "3")
        model.updateSplitMode(SplitMode.AsParts)
        // Switching back to parts, or later to Equally, resets all values to 1, whatever was typed
        // before.
        assertEquals(mapOf(ids[0] to 1.0, ids[1] to 1.0, ids[2] to 1.0), model.state.expense.split)
        model.updateSplitValue(users[2], "2")
        model.updateSplitMode(SplitMode.Equally)
        assertEquals(mapOf(ids[0] to 1.0, ids[1] to 1.0, ids[2] to 1.0), model.state.expense.split)
        model.enableSplit(users[1], false)
        // Disabling a user removes their key from the text map.
        assertEquals(setOf(ids[0], ids[2]), model.state.split.keys)
    }

    @Test
    fun anExistingExpenseIsAnEditAndModifiedOnceChanged() {
        val fresh = viewModel()
        assertFalse(fresh.state.isEdit)
        val milk = Expense("Milk", 4.0, 1, SplitMode.Equally, mapOf(ids[0] to 1.0), false, false)
        val model = viewModel(milk)
        assertTrue(model.state.isEdit)
        // The amount text is the Double's string form, so 4.0 shows as "4.0".
        assertEquals("4.0", model.state.amountText)
        assertFalse(model.state.isModified)
        model.updateName("Oat milk")
        assertTrue(model.state.isModified)
        // isModified compares against the initial expense, so restoring the name clears it.
        model.updateName("Milk")
        assertFalse(model.state.isModified)
    }
}
