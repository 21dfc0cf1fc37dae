/*
 * Immutable state for one expense being entered or edited: its raw amount, tax and discount text,
 * split entries, computed repartition, and validity flags.
 */
package com.lantano.ui

import com.lantano.data.Expense

data class ExpenseUiState(
    val expense: Expense,
    val amountText: String,
    val taxValueText: String,
    val discountValueText: String,
    val split: Map<String, String>,
    val repartition: Map<String, Double>,
    val isEdit: Boolean,
    val isModified: Boolean,
    val isAmountValid: Boolean,
    val isDiscountValid: Boolean,
    val isTaxesValid: Boolean,
    val isSplitValid: Boolean,
)
