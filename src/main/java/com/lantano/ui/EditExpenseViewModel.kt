/*
 * Holds the editable state of one expense form. An Expense copy is kept in the SavedStateHandle as
 * JSON, beside the raw text of the amount, tax, discount and per-user split fields, so half-typed
 * input survives recreation. Each update method writes the text and a parsed copy of the Expense.
 * Unparsable numbers become 0.0 or a split placeholder. uiState reads all of these and recomputes
 * the validity and edit flags whenever any of them changes.
 */
package com.lantano.ui

import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.Saver
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.compose.saveable

import com.lantano.billCalculationSystem.DiscountMode
import com.lantano.billCalculationSystem.SplitMode
import com.lantano.billCalculationSystem.TaxMode
import com.lantano.data.Expense
import com.lantano.data.User

import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

class EditExpenseViewModel
(
    savedStateHandle: SavedStateHandle,
    private val defaultTaxValue: Double,
    private val defaultDiscountMode: DiscountMode,
    private val initialExpense: Expense,
) : ViewModel() {
    // Stores the Expense as a JSON string, so Expense must be serializable with
    // kotlinx.serialization.
    private val _expenseSaver = Saver<Expense, String>(
        save = { Json.encodeToString(it) },
        restore = { Json.decodeFromString<Expense>(it) }
    )
    // Must stay declared before the text states below, because their initializers read it. After
    // restore, the saved value wins over initialExpense.
    private var _expense by savedStateHandle.saveable(
        stateSaver = _expenseSaver
    ) { mutableStateOf(initialExpense) }
    // An amount of zero shows as an empty field rather than "0.0".
    private var _amountText by savedStateHandle.saveable { mutableStateOf(if (_expense.amount == 0.0) "" else _expense.amount.toString()) }
    private var _taxValueText by savedStateHandle.saveable { mutableStateOf(_expense.taxValue.toString()) }
    private var _discountValueText by savedStateHandle.saveable { mutableStateOf(_expense.discountValue.toString()) }
    // Keys are user ids as strings, the same keys Expense.split uses, so the two maps can be
    // updated in step.
    private var _split by savedStateHandle.saveable { mutableStateOf(_expense.split.mapValues { it.value.toString() }) }

    // Not backed by savedStateHandle, so it starts empty again after recreation.
    private val _userList = mutableStateOf(listOf<User>())

    fun setUserList(userList: List<User>) {
        _userList.value = userList
    }

    // Judges the text, not the stored amount: "abc" and "0" are invalid, while "-3" passes.
    fun isAmountValid(): Boolean {
        val amount = _amountText.toDoubleOrNull()
        return amount != null && amount != 0.0
    }

    // A disabled discount always passes. When enabled, "0.0" or an empty field fails.
    fun isDiscountValid(): Boolean {
        if (!_expense.withDiscount) return true
        val discountValue = _discountValueText.toDoubleOrNull()
        return discountValue != null && discountValue > 0.0
    }

    fun isTaxesValid(): Boolean {
        if (!_expense.withTaxes) return true
        val taxValue = _taxValueText.toDoubleOrNull()
        return taxValue != null && taxValue > 0.0
    }

    // Requires a positive total. For example, AsAmount placeholders of -1.0 give a negative sum
    // and fail.
    fun isSplitValid(): Boolean {
        val repartition = _expense.repartition
        val sum = repartition.values.sum()
        return sum > 0 && _expense.isRepartitionEqualToTotal()
    }

    // isEdit is false only when initialExpense is the default, which the factory supplies when it
    // is given no expense.
    val uiState: State<ExpenseUiState> = derivedStateOf {
        ExpenseUiState(
            _expense,
            _amountText,
            _taxValueText,
            _discountValueText,
            _split,
            _expense.repartition,
            isEdit = !initialExpense.isDefault(),
            isModified = !_expense.isSimilarTo(initialExpense),
            isAmountValid = isAmountValid(),
            isDiscountValid = isDiscountValid(),
            isTaxesValid = isTaxesValid(),
            isSplitValid = isSplitValid(),
        )
    }

    fun updateName(name: String) {
        // Blank names are stored as null.
        _expense = _expense.copy(name = if(name.isBlank()) null else name)
    }

    fun updateAmount(amount: String) {
        _amountText = amount
        // Unparsable text is stored as 0.0 while the text is kept, so isAmountValid reports false.
        _expense = _expense.copy(amount = amount.toDoubleOrNull() ?: 0.0)
    }

    fun updateQuantity(quantity: Int) {
        _expense = _expense.copy(quantity = quantity)
    }
    fun enableTaxes(enable: Boolean) {
        _expense = _expense.copy(
            withTaxes = enable,
            taxMode = if (enable) TaxMode.Percentage else null,
            taxValue = if (enable) defaultTaxValue else null
        )
        // Tax text is reset only when enabling. When disabled, the old text remains, but
        // updateTaxValue ignores input.
        if(_expense.withTaxes) _taxValueText = defaultTaxValue.toString()
    }

    fun updateTaxValue(taxValue: String){
        if(!_expense.withTaxes) return
        _taxValueText = taxValue
        _expense = _expense.copy(taxValue = taxValue.toDoubleOrNull() ?: 0.0)
    }

    fun enableDiscount(enable: Boolean){
        _expense = _expense.copy(
            withDiscount = enable,
            discountMode = if(enable) defaultDiscountMode else null,
            discountValue = if(enable) 0.0 else null
        )
        // The empty text keeps isDiscountValid false until a positive value is typed.
        if(_expense.withDiscount) _discountValueText = ""
    }

    fun updateDiscountMode(discountMode: DiscountMode){
        if(!_expense.withDiscount) return
        // Switching mode resets the value to 0.0 and the text to "0.0", so the discount reads
        // invalid again.
        _expense = _expense.copy(discountMode = discountMode, discountValue = 0.0)
        if(_expense.withDiscount) _discountValueText = "0.0"
    }

    fun updateDiscountValue(discountValue: String){
        if(!_expense.withDiscount) return
        _discountValueText = discountValue
        _expense = _expense.copy(discountValue = discountValue.toDoubleOrNull() ?: 0.0)
    }

    fun updateSplitValue(user: User, value: String){
        _split = _split + (user.id.toString() to value)
        // If the text does not parse, a placeholder is stored instead: 1.0 for AsParts and
        // Equally, -1.0 for AsAmount. An empty entry in AsAmount therefore stores -1.0.
        val splitValue: Double = value.toDoubleOrNull() ?: when(_expense.splitMode) {
            SplitMode.AsParts, SplitMode.Equally -> 1.0
            SplitMode.AsAmount -> -1.0
        }
        _expense = _expense.copy(split = _expense.split + (user.id.toString() to splitValue))
    }

    fun updateSplitMode(splitMode: SplitMode) {
        val beforeChange = _expense.splitMode
        _expense = _expense.copy(splitMode = splitMode)

        // Pairs not listed keep their values. For example, Equally to AsParts leaves every share
        // at its current number.
        when(beforeChange to splitMode){
            SplitMode.Equally to SplitMode.AsAmount,
            SplitMode.AsParts to SplitMode.AsAmount -> {
                _expense = _expense.copy(split = _expense.split.mapValues { -1.0 })
            }
            SplitMode.AsParts to SplitMode.Equally,
            SplitMode.AsAmount to SplitMode.Equally,
            SplitMode.AsAmount to SplitMode.AsParts -> {
                _expense = _expense.copy(split = _expense.split.mapValues { 1.0 })
            }
        }
        // The text is rebuilt from the values, so a -1.0 placeholder shows as "-1.0".
        _split = _expense.split.mapValues { it.value.toString() }
    }

    fun enableSplit(user: User, enable: Boolean) {
        // A newly included user gets the same placeholder updateSplitValue uses. Disabling removes
        // the key from both maps.
        val userPair = when(_expense.splitMode){
            SplitMode.Equally,
            SplitMode.AsParts -> user.id.toString() to 1.0
            SplitMode.AsAmount -> user.id.toString() to -1.0
        }
        _expense = _expense.copy(split = if(enable) _expense.split + userPair else _expense.split - user.id.toString())
        _split =   if(enable) _split   + (userPair.first to userPair.second.toString()) else _split - user.id.toString()
    }
}
