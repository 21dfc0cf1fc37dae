/*
 * Checks how an Expense derives its total from amount, quantity, discount and taxes, and how
 * repartition turns the split map into a charge per user id for each split mode.
 */
package com.lantano.data

import com.lantano.billCalculationSystem.DiscountMode
import com.lantano.billCalculationSystem.SplitMode
import com.lantano.billCalculationSystem.TaxMode
import org.junit.Assert.assertEquals
import org.junit.Test

class ExpenseTest {
    /**
     * Quantity 1 with taxes and discount off, so repartition divides the plain amount.
     */
    private fun expense(splitMode: SplitMode, split: Map<String, Double>, amount: Double = 10.0) =
        Expense("E", amount, 1, splitMode, split, false, false)

    @Test
    fun totalTakesTheDiscountThenTheTaxesPerUnitTimesTheQuantity() {
        // Worked case: 10 less 10% is 9, plus 20% tax is 10.8 per unit, and times quantity 2 that
        // gives 21.6, so the discount is taken before the tax.
        val taxed = Expense(
            "E", 10.0, 2, SplitMode.Equally, mapOf(), true, true,
            TaxMode.Percentage, 20.0, DiscountMode.Percentage, 10.0,
        )
        assertEquals(21.6, taxed.total, 1e-9)
        // A fixed discount of 2 gives 8, taxed to 9.6 and doubled to 19.2. With no taxes, 9 times
        // 2 is 18.
        assertEquals(19.2, taxed.copy(discountMode = DiscountMode.Amount, discountValue = 2.0).total, 1e-9)
        assertEquals(18.0, taxed.copy(withTaxes = false).total, 1e-9)
    }

    @Test
    fun repartitionFollowsTheSplitMode() {
        assertEquals(mapOf("a" to 5.0, "b" to 5.0), expense(SplitMode.Equally, mapOf("a" to 1.0, "b" to 1.0)).repartition)
        // 0.0 marks a user left out of an equal split, as BillCalculationSystem reads it.
        assertEquals(
            mapOf("a" to 5.0, "b" to 5.0, "c" to 0.0),
            expense(SplitMode.Equally, mapOf("a" to 1.0, "b" to 1.0, "c" to 0.0)).repartition,
        )
        // Parts 1 and 3 of 40 give 10 and 30.
        assertEquals(
            mapOf("a" to 10.0, "b" to 30.0),
            expense(SplitMode.AsParts, mapOf("a" to 1.0, "b" to 3.0), 40.0).repartition,
        )
        // -1.0 marks those who share what the fixed amounts leave.
        assertEquals(
            mapOf("a" to 3.0, "b" to 3.5, "c" to 3.5),
            expense(SplitMode.AsAmount, mapOf("a" to 3.0, "b" to -1.0, "c" to -1.0)).repartition,
        )
        // In the case above, a's 3 of 10 leaves 7 for b and c, 3.5 each. Here a's 12 already
        // passes the 10, so b gets 0.0 and not a negative share.
        assertEquals(
            mapOf("a" to 12.0, "b" to 0.0),
            expense(SplitMode.AsAmount, mapOf("a" to 12.0, "b" to -1.0)).repartition,
        )
    }
}
