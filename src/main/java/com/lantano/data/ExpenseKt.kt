/*
 * Id-based helpers for Expense lists, plus a converter from LegacyExpense. Matching compares only
 * id, so two expenses with different fields but one id count as the same.
 */
@file:JvmName("ExpenseKt")

package com.lantano.data

import com.lantano.billCalculationSystem.SplitMode
import com.lantano.billCalculationSystem.TaxMode

/**
 * Returns a new list without any entry having that id, while the in-place version stops after the
 * first match.
 */
operator fun List<Expense>.minus(expense: Expense): List<Expense> = this.filter { it.id != expense.id }

// Removes the first expense with the same id, if any, in place.
fun MutableList<Expense>.minus(expense: Expense) {
    val iterator = this.iterator()
    while (iterator.hasNext()) {
        if (iterator.next().id == expense.id) {
            iterator.remove()
            break
        }
    }
}

fun List<Expense>.containsById(expense: Expense) = any { it.id == expense.id }

/**
 * The user carries the whole split weight 1.0, tax mode and value are set only for taxed legacy
 * expenses, and a blank name becomes null.
 */
fun Expense.Companion.fromLegacyExpense(
    user: User,
    taxValue: Double,
    legacyExpense: LegacyExpense,
) = Expense(
    name = legacyExpense.name.trim().takeIf { it.isNotBlank() },
    amount = legacyExpense.amount,
    quantity = 1,
    splitMode = SplitMode.Equally,
    split = mapOf(user.id.toString() to 1.0),
    withTaxes = legacyExpense.withTaxes,
    withDiscount = false,
    taxMode = if (legacyExpense.withTaxes) TaxMode.Percentage else null,
    taxValue = if (legacyExpense.withTaxes) taxValue else null,
    id = legacyExpense.id
)
