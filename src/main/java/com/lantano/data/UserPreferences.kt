/*
 * Bundles users, bill, expenses, currency and the tax and discount settings into one data holder
 * whose user and expense lists stay mutable.
 */
package com.lantano.data

import android.icu.util.Currency
import com.lantano.billCalculationSystem.DiscountMode

data class UserPreferences(
    val users: MutableList<User>,
    val bill: Bill,
    val expenses: MutableList<Expense>,
    val currency: Currency,

    val taxes: Double,
    val isTaxesEnabled: Boolean,

    val discountMode: DiscountMode,
    val isDiscountEnabled: Boolean
)
