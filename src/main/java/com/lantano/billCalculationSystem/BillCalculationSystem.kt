/*
 * Splits a bill among users and returns each user's share, keyed by the user's id as a string. The
 * part of the bill that the listed expenses don't cover is first divided evenly across all users.
 * Each expense is then added onto its participants' shares according to its split mode.
 */
package com.lantano.billCalculationSystem

import android.util.Log
import com.lantano.data.Expense
import com.lantano.data.User

class BillCalculationSystem {
    companion object {
        private val TAG = BillCalculationSystem::class.qualifiedName
    }

    fun calculateIndividualBill(
        bill: Double,
        userList: List<User>,
        expenseList: List<Expense>
    ): Map<String, Double> {
        // Returning here also keeps the even division below from dividing by zero.
        if (userList.isEmpty()) {
            Log.i(TAG, "Balance calculation aborted. No user defined.")
            return emptyMap()
        }

        val totalExpenses = expenseList.sumOf { it.total }
        val remainingBill = bill - totalExpenses
        // A negative remainder marks every user with -1.0
        if (remainingBill < 0)
            return userList.map { it.id.toString() }.associateWith { -1.0 }
        // For example, a 100.0 bill with expenses totalling 40.0 and three users starts each user
        // at 20.0.
        val forcedEquallyValue = remainingBill / userList.size
        val userIds = userList.map { it.id.toString() }
        val individualBill = userIds.associateWith { forcedEquallyValue }.toMutableMap()

        expenseList.forEach { expense ->
            val expenseTotal = expense.total
            when (expense.splitMode) {
                SplitMode.Equally -> {
                    // Only entries equal to 1.0 take a share, so with split {a:1.0, b:1.0, c:0.0}
                    // and a 30.0 total, a and b each gain 15.0.
                    val selectedMemberCount = expense.split.values.sum()
                    expense.split.forEach { (userId, split) ->
                        val userCurrentBill = individualBill[userId] ?: run {
                            Log.e(TAG, "Should be initialized before.")
                            0.0
                        }
                        if (split == 1.0) {
                            individualBill[userId] =
                                userCurrentBill + (expenseTotal / selectedMemberCount)
                        }
                    }
                }

                SplitMode.AsParts -> {
                    // Each nonzero entry gains its proportion of the total, so parts {a:2.0,
                    // b:1.0} on a 30.0 total give a 20.0 and b 10.0.
                    val partsSum = expense.split.values.sum()
                    expense.split.forEach { (userId, split) ->
                        val userCurrentBill = individualBill[userId] ?: run {
                            Log.e(TAG, "Should be initialized before.")
                            0.0
                        }
                        if (split != 0.0) {
                            individualBill[userId] =
                                userCurrentBill + (split * expenseTotal / partsSum)
                        }
                    }
                }

                SplitMode.AsAmount -> {
                    // The -1.0 remainder markers count as the amounts they stand for, which must
                    // add up to the total, give or take rounding, or the whole calculation throws.
                    if (!expense.isRepartitionEqualToTotal()) {
                        throw Exception("Values sum for `$expense` isn't equal to expense total.")
                    }
                    // Amounts come from repartition rather than split and are added unchanged.
                    expense.repartition.forEach { (userId, split) ->
                        val userCurrentBill = individualBill[userId] ?: run {
                            Log.e(TAG, "Should be initialized before.")
                            0.0
                        }
                        individualBill[userId] =
                            userCurrentBill + split
                    }
                }
            }
        }

        return individualBill
    }
}
