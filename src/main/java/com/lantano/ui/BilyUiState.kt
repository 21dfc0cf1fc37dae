/*
 * Holds one immutable snapshot of the bill, tax and discount settings, users, expenses and
 * per-person totals, with starting defaults.
 */
package com.lantano.ui

import android.icu.util.Currency
import com.lantano.billCalculationSystem.DiscountMode
import com.lantano.data.Bill
import com.lantano.data.Expense
import com.lantano.data.User
import java.util.Locale

/**
 * As a data class, changes are made through copy(), which yields a new state; the currency default
 * is read from the device's default locale each time an instance is built.
 */
data class BilyUiState(
    val preferencesLoaded: Boolean = false,
    val bill: Bill = Bill(0.0),
    val defaultTaxes: Double = 14.975,
    val taxesEnabled: Boolean = true,
    val discountEnabled: Boolean = true,
    val defaultDiscountMode: DiscountMode = DiscountMode.Amount,
    val currency: Currency = Currency.getInstance(Locale.getDefault()),
    val userList: List<User> = listOf(),
    val disambiguatedUserList: List<String> =  listOf(), // disambiguated names of all users
    val expenseList: List<Expense> = listOf(),
    val disambiguatedExpenseList: List<String> =  listOf(), // disambiguated names of all expenses
    val individualBillMap: Map<String, Double> = mapOf()
)
