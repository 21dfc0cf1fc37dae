/*
 * Checks how calculateIndividualBill splits a bill total among users. Each expense is charged by
 * its split mode, on top of an equal share of whatever the bill has left after all expenses. The
 * returned map is keyed by user id strings, so each assertion maps the ids back into user order
 * before comparing. Other tests cover an empty user list, a bill smaller than its expenses, and
 * fixed amounts that do not add up.
 */
package com.lantano.billCalculationSystem

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.lantano.data.Expense
import com.lantano.data.User
import com.lantano.equalExpense
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class BillCalculationSystemTest {
    private val users = List(4) { User("U$it") }
    /**
     * The id strings key both the Expense splits and the returned bill, and fix the order of every
     * compared list.
     */
    private val ids = users.map { it.id.toString() }
    private val system = BillCalculationSystem()

    /**
     * Quantity 1 with taxes and discount off, so the whole amount, 40 by default, is what gets
     * split.
     */
    private fun expense(splitMode: SplitMode, split: Map<String, Double>, amount: Double = 40.0) =
        Expense("E", amount, 1, splitMode, split, false, false)

    @Test
    fun eachSplitModeAddsToTheEqualShareOfTheRest() {
        // Worked case: 100 minus the 40 expense leaves 60, or 15 per user, and the equal 40 adds
        // 20 each to the first two users, giving 35.
        assertEquals(
            listOf(35.0, 35.0, 15.0, 15.0),
            system.calculateIndividualBill(100.0, users, listOf(equalExpense("E", 40.0, users[0], users[1])))
                .let { bill -> ids.map { bill[it] } },
        )
        // Parts 1 and 3 of 40 charge 10 and 30, each added to the same 15.
        assertEquals(
            listOf(25.0, 45.0, 15.0, 15.0),
            system.calculateIndividualBill(
                100.0, users, listOf(expense(SplitMode.AsParts, mapOf(ids[0] to 1.0, ids[1] to 3.0)))
            ).let { bill -> ids.map { bill[it] } },
        )
        // The fixed amounts 25 and 15 sum to exactly 40, so they are charged as written.
        assertEquals(
            listOf(15.0, 15.0, 40.0, 30.0),
            system.calculateIndividualBill(
                100.0, users, listOf(expense(SplitMode.AsAmount, mapOf(ids[2] to 25.0, ids[3] to 15.0)))
            ).let { bill -> ids.map { bill[it] } },
        )
        // -1.0 marks who shares what the fixed amounts leave: 15 here, not a charge of -1.
        assertEquals(
            listOf(15.0, 15.0, 40.0, 30.0),
            system.calculateIndividualBill(
                100.0, users, listOf(expense(SplitMode.AsAmount, mapOf(ids[2] to 25.0, ids[3] to -1.0)))
            ).let { bill -> ids.map { bill[it] } },
        )
    }

    @Test
    fun noUsersGiveNoShares() {
        assertTrue(system.calculateIndividualBill(100.0, listOf(), listOf()).isEmpty())
    }

    @Test
    fun aBillBelowTheExpensesMarksEveryUser() {
        // A bill of 10 cannot cover a 40 expense, so no share is computed and each user gets the
        // -1.0 marker instead.
        val bill = system.calculateIndividualBill(10.0, users, listOf(equalExpense("E", 40.0, users[0])))
        assertEquals(ids.associateWith { -1.0 }, bill)
    }

    @Test
    fun amountsThatDoNotAddUpThrow() {
        // 0.1 + 0.2 is 0.30000000000000004 in Double: that still adds up to 0.3.
        system.calculateIndividualBill(
            1.0, users, listOf(expense(SplitMode.AsAmount, mapOf(ids[0] to 0.1, ids[1] to 0.2), 0.3))
        )
        // 10 plus 20 is 30, short of the 40 amount, so the call must throw.
        assertThrows(Exception::class.java) {
            system.calculateIndividualBill(
                100.0, users, listOf(expense(SplitMode.AsAmount, mapOf(ids[0] to 10.0, ids[1] to 20.0)))
            )
        }
    }
}
