/*
 * Builds an EditExpenseViewModel with a SavedStateHandle taken from the creation extras. It
 * substitutes Expense.default() when no expense is given, which the view model treats as a new,
 * non-edit expense.
 */
package com.lantano.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.CreationExtras

import com.lantano.billCalculationSystem.DiscountMode
import com.lantano.data.Expense

@Suppress("UNCHECKED_CAST")
/**
 * Factory for Edit Expense ViewModel
 */
class EditExpenseViewModelFactory(
    private val defaultTaxValue: Double,
    private val defaultDiscountMode: DiscountMode,
    private val initialExpense: Expense?
) : ViewModelProvider.Factory {
    /**
     * Returns an EditExpenseViewModel for any requested modelClass, and the cast to T is
     * unchecked.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        return EditExpenseViewModel(
            savedStateHandle = extras.createSavedStateHandle(),
            defaultTaxValue = defaultTaxValue,
            defaultDiscountMode = defaultDiscountMode,
            initialExpense = initialExpense ?: Expense.default()
        ) as T
    }
}
