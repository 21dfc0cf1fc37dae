/*
 * Keeps the state of a bill-splitting screen and applies each user action to it. Actions that
 * touch the bill, users or expenses read the current BilyUiState inside _uiState.getAndUpdate and
 * build new lists from it. They ask BillCalculationSystem.calculateIndividualBill for per-person
 * amounts from the bill amount, users and expenses, then publish a copied state. Repository writes
 * are launched afterwards on viewModelScope and are not awaited, so observers see the new
 * in-memory state first. Two private helpers turn the user and expense lists into display names,
 * numbering duplicates.
 */
package com.lantano.ui

import android.icu.util.Currency
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lantano.billCalculationSystem.BillCalculationSystem
import com.lantano.billCalculationSystem.DiscountMode
import com.lantano.billCalculationSystem.SplitMode
import com.lantano.data.Bill
import com.lantano.data.Expense
import com.lantano.data.User
import com.lantano.data.UserPreferencesRepository
import com.lantano.data.containsById
import com.lantano.data.minus
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.getAndUpdate
import kotlinx.coroutines.launch

/**
 * Holds the whole screen state in one BilyUiState. Every change to bill, users or expenses
 * recomputes individualBillMap and persists the changed parts through userPreferencesRepository.
 */
class BilyViewModel(
    private val savedStateHandle: SavedStateHandle,
    private val userPreferencesRepository: UserPreferencesRepository,
) : ViewModel() {
    /**
     * Holds a default BilyUiState until the init block's load completes. After that, only the
     * methods below write it.
     */
    private val _uiState = MutableStateFlow(BilyUiState())
    /**
     * Exposed as the read-only StateFlow type, so callers can observe the state but cannot set it.
     */
    val uiState: StateFlow<BilyUiState> = _uiState
    /**
     * One calculator per view model. Every recomputation below passes it the bill amount, the user
     * list and the expense list, in that order.
     */
    private val billCalculationSystem = BillCalculationSystem()

    init {
        // The load runs once, in viewModelScope, so it is cancelled if the view model is cleared
        // before the stored preferences arrive.
        viewModelScope.launch {
            val initialPreferences = userPreferencesRepository.fetchInitialPreferences()
            // The state is replaced wholesale once the stored preferences arrive. preferencesLoaded is
            // set to true only here.
            _uiState.value =
                BilyUiState(
                    preferencesLoaded = true,
                    bill = initialPreferences.bill,
                    defaultTaxes = initialPreferences.taxes,
                    taxesEnabled = initialPreferences.isTaxesEnabled,
                    discountEnabled = initialPreferences.isDiscountEnabled,
                    defaultDiscountMode = initialPreferences.discountMode,
                    currency = initialPreferences.currency,
                    userList = initialPreferences.users,
                    disambiguatedUserList = initialPreferences.users.toDisambiguatedUserList(),
                    expenseList = initialPreferences.expenses,
                    disambiguatedExpenseList = initialPreferences.expenses.toDisambiguatedExpenseList(),
                    individualBillMap =
                        billCalculationSystem.calculateIndividualBill(
                            initialPreferences.bill.amount,
                            initialPreferences.users,
                            initialPreferences.expenses,
                        ),
                )
        }
    }

    /**
     * Adds the expense when no listed expense shares its id. Otherwise it replaces that entry at
     * the same position, keeping list order. Display names and per-person amounts are rebuilt from
     * the resulting list.
     */
    fun addOrEditExpense(expense: Expense) {
        // Whitespace is trimmed from the name, and a name that is empty after trimming becomes
        // null. A null name is then listed under the placeholder used by
        // toDisambiguatedExpenseList.
        val cleanExpense = expense.copy(name = expense.name?.trim()?.ifBlank { null })
        _uiState.getAndUpdate { uiState ->
            var newExpense = cleanExpense
            if (newExpense.splitMode == SplitMode.AsAmount) {
                // A split whose values sum to -1.0 per entry is treated as a new expense
                val isNewExpense = newExpense.split.values.sum() == -1.0 * newExpense.split.size
                val isSelectingTheOnlyUser = newExpense.split.size == 1
                if (isNewExpense || isSelectingTheOnlyUser) {
                    // Either case becomes an equal split with weight 1.0 for each existing key.
                    // For example, {a=-1.0, b=-1.0} becomes {a=1.0, b=1.0}.
                    newExpense = newExpense.copy(splitMode = SplitMode.Equally, split = newExpense.split.mapValues { 1.0 })
                }
            }
            // An index of -1 means no listed expense has this id, which selects the append branch.
            val oldExpenseIndex = uiState.expenseList.indexOfFirst { it.id == newExpense.id }
            val newExpenseList =
                if (oldExpenseIndex == -1) {
                    uiState.expenseList + newExpense
                } else {
                    uiState.expenseList.mapIndexed { index, expense ->
                        if (index == oldExpenseIndex) newExpense else expense
                    }
                }
            val newExpenseNames = newExpenseList.toDisambiguatedExpenseList()
            val newIndividualBills =
                billCalculationSystem.calculateIndividualBill(
                    uiState.bill.amount,
                    uiState.userList,
                    newExpenseList,
                )
            // The save is launched but not awaited. The copied state returned below is published
            // without waiting for it.
            viewModelScope.launch {
                userPreferencesRepository.saveExpenses(newExpenseList)
            }
            uiState.copy(
                expenseList = newExpenseList,
                disambiguatedExpenseList = newExpenseNames,
                individualBillMap = newIndividualBills,
            )
        }
    }

    /**
     * Does nothing when no listed expense has this expense's id. Otherwise it removes the expense
     * with the imported minus and recomputes names and per-person amounts from what remains.
     */
    fun removeExpense(expense: Expense) {
        _uiState.getAndUpdate { uiState ->
            if (!uiState.expenseList.containsById(expense)) {
                // getAndUpdate is inline, so this return leaves removeExpense itself and the state
                // is not updated. The early exits in the other methods work the same way.
                return
            }
            val newExpenseList = uiState.expenseList - expense
            val newExpenseNames = newExpenseList.toDisambiguatedExpenseList()
            val newIndividualBills =
                billCalculationSystem.calculateIndividualBill(
                    uiState.bill.amount,
                    uiState.userList,
                    newExpenseList,
                )
            viewModelScope.launch {
                userPreferencesRepository.saveExpenses(newExpenseList)
            }
            uiState.copy(
                expenseList = newExpenseList,
                disambiguatedExpenseList = newExpenseNames,
                individualBillMap = newIndividualBills,
            )
        }
    }

    /**
     * Builds one display name per user, in the same positions. The first user with a username
     * keeps it, and each later one gets a count suffix. For example, Ana, Bo, Ana, Ana gives Ana,
     * Bo, Ana (1), Ana (2).
     */
    private fun List<User>.toDisambiguatedUserList(): List<String> {
        val disambiguatedNames = mutableMapOf<String, Int>()
        return map { user ->
            val occurrences = disambiguatedNames.getOrDefault(user.username, 0)
            // The map counts how often each name has been seen so far. The suffix is the count
            // before this user, so numbering starts at 1 on the second occurrence.
            disambiguatedNames[user.username] = occurrences + 1
            if (occurrences == 0) {
                user.username
            } else {
                "${user.username} ($occurrences)"
            }
        }
    }

    /**
     * Applies the same numbering as toDisambiguatedUserList, this time to expense names.
     */
    private fun List<Expense>.toDisambiguatedExpenseList(): List<String> {
        val disambiguatedNames = mutableMapOf<String, Int>()
        return map { expense ->
            val expenseName = expense.name ?: "%1\$s"
            val occurrences = disambiguatedNames.getOrDefault(expenseName, 0)
            disambiguatedNames[expenseName] = occurrences + 1
            if (occurrences == 0) {
                expenseName
            } else {
                "$expenseName ($occurrences)"
            }
        }
    }

    /**
     * Trims the username, then either appends the user or replaces the entry with the same id at
     * its position. The per-person amounts are recomputed with the new user list.
     */
    fun addOrEditUser(user: User) {
        // Only trimming is applied here. Unlike an expense name, a blank username stays an empty
        // string rather than becoming null.
        val cleanUser = user.copy(username = user.username.trim())
        _uiState.getAndUpdate { uiState ->
            val oldUserIndex = uiState.userList.indexOfFirst { it.id == cleanUser.id }
            val newUserList =
                if (oldUserIndex == -1) {
                    uiState.userList + cleanUser
                } else {
                    uiState.userList.mapIndexed { index, user -> if (index == oldUserIndex) cleanUser else user }
                }
            val newUserNames = newUserList.toDisambiguatedUserList()
            val newIndividualBills =
                billCalculationSystem.calculateIndividualBill(
                    uiState.bill.amount,
                    newUserList,
                    uiState.expenseList,
                )
            viewModelScope.launch {
                userPreferencesRepository.saveUsers(newUserList)
            }
            uiState.copy(
                userList = newUserList,
                disambiguatedUserList = newUserNames,
                individualBillMap = newIndividualBills,
            )
        }
    }

    /**
     * Leaves the state unchanged when no listed user has this id. Otherwise the user is dropped
     * from the user list and from every expense's split, and per-person amounts are recomputed for
     * the users who remain.
     */
    fun removeUser(user: User) {
        _uiState.getAndUpdate { uiState ->
            if (!uiState.userList.containsById(user)) {
                return
            }
            val newUserList = uiState.userList - user
            val newUserNames = newUserList.toDisambiguatedUserList()
            // Expenses split only to the removed user, or every expense once a single user is left, are deleted
            val expensesToDelete =
                uiState.expenseList.filter { expense ->
                    expense.split.size == 1 && expense.split.containsKey(user.id.toString()) ||
                        newUserList.size == 1
                }
            expensesToDelete.forEach {
                removeExpense(it)
            }
            // Split keys are user ids converted to strings. Removing this key drops the user's
            // share from each expense and leaves the other shares as they were.
            val newExpenseList =
                uiState.expenseList
                    .map { expense ->
                        expense.copy(split = expense.split - user.id.toString())
                    }.map { expense ->
                        if (expense.splitMode == SplitMode.AsAmount) {
                            // An amount split whose values no longer add up to the expense total
                            // falls back to an equal split with weight 1.0 per remaining person.
                            // For example, with total 30 and A=10, B=20, removing B leaves a sum
                            // of 10, so A becomes 1.0. Remainder sharers (-1.0) take up the rest.
                            if (!expense.isRepartitionEqualToTotal()) {
                                // The remaining keys are kept, so only the people still in the
                                // split share this expense equally.
                                expense.copy(
                                    splitMode = SplitMode.Equally,
                                    split = expense.split.mapValues { 1.0 },
                                )
                            } else {
                                expense
                            }
                        } else {
                            expense
                        }
                    }
            // Both lists passed here were built from the state read at the top of this lambda.
            val newIndividualBills =
                billCalculationSystem.calculateIndividualBill(
                    uiState.bill.amount,
                    newUserList,
                    newExpenseList,
                )
            // The user list and the expense list are saved one after the other in a single
            // coroutine, so the writes happen in that order.
            viewModelScope.launch {
                userPreferencesRepository.saveUsers(newUserList)
                userPreferencesRepository.saveExpenses(newExpenseList)
            }
            uiState.copy(
                userList = newUserList,
                disambiguatedUserList = newUserNames,
                expenseList = newExpenseList,
                individualBillMap = newIndividualBills,
            )
        }
    }

    /**
     * Stores the given bill as is. The per-person amounts are recomputed from its amount with the
     * current users and expenses.
     */
    fun setBill(bill: Bill) {
        _uiState.getAndUpdate { uiState ->
            val newIndividualBills =
                billCalculationSystem.calculateIndividualBill(
                    bill.amount,
                    uiState.userList,
                    uiState.expenseList,
                )
            viewModelScope.launch {
                userPreferencesRepository.saveBill(bill)
            }
            uiState.copy(bill = bill, individualBillMap = newIndividualBills)
        }
    }

    /**
     * Only the currency field changes. The per-person amounts in individualBillMap are left as
     * they are.
     */
    fun setCurrency(currency: Currency) {
        _uiState.getAndUpdate { uiState ->
            viewModelScope.launch {
                userPreferencesRepository.saveCurrency(currency)
            }
            uiState.copy(currency = currency)
        }
    }

    /**
     * Sets the bill amount to 0.0 and empties the expense list. Users, currency, and the tax and
     * discount settings are kept.
     */
    fun reset() {
        _uiState.getAndUpdate { uiState ->
            val newBill = Bill(0.0)
            val newExpenseList = listOf<Expense>()
            val newIndividualBills =
                billCalculationSystem.calculateIndividualBill(
                    newBill.amount,
                    uiState.userList,
                    newExpenseList,
                )
            viewModelScope.launch {
                userPreferencesRepository.saveBill(newBill)
                userPreferencesRepository.saveExpenses(newExpenseList)
            }
            uiState.copy(
                bill = newBill,
                expenseList = newExpenseList,
                individualBillMap = newIndividualBills,
            )
        }
    }

    /**
     * Returns without saving when the rate equals the current default. Otherwise it stores the
     * rate together with the current enabled flag, since saveTaxes takes both. Expenses are not
     * touched.
     */
    fun setTaxes(taxes: Double) {
        _uiState.getAndUpdate { uiState ->
            if (uiState.defaultTaxes == taxes) return
            viewModelScope.launch {
                userPreferencesRepository.saveTaxes(uiState.taxesEnabled, taxes)
            }
            uiState.copy(defaultTaxes = taxes)
        }
    }

    /**
     * Calling this with the current value returns without any change or save. Enabling only stores
     * the flag with the current default rate. Disabling also clears withTaxes, taxMode and
     * taxValue on every expense and recomputes per-person amounts.
     */
    fun enableTaxes(enabled: Boolean) {
        _uiState.getAndUpdate { uiState ->
            if (uiState.taxesEnabled == enabled) return
            if (enabled) {
                viewModelScope.launch {
                    userPreferencesRepository.saveTaxes(enabled, uiState.defaultTaxes)
                }
                uiState.copy(taxesEnabled = enabled)
            } else {
                // Turning taxes off strips the taxes from every expense before the split check
                // below.
                val newExpenseList =
                    uiState.expenseList
                        .map { expense ->
                            expense.copy(withTaxes = false, taxMode = null, taxValue = null)
                        }.map { expense ->
                            if (expense.splitMode == SplitMode.AsAmount) {
                                // Same fallback as for user removal: an amount split that does not
                                // add up to the total becomes an equal split with weight 1.0 each.
                                if (!expense.isRepartitionEqualToTotal()) {
                                    expense.copy(
                                        splitMode = SplitMode.Equally,
                                        split = expense.split.mapValues { 1.0 },
                                    )
                                } else {
                                    expense
                                }
                            } else {
                                expense
                            }
                        }
                // Recomputed from the stripped expenses, with the bill amount and users unchanged.
                val newIndividualBills =
                    billCalculationSystem.calculateIndividualBill(
                        uiState.bill.amount,
                        uiState.userList,
                        newExpenseList,
                    )
                viewModelScope.launch {
                    // The default rate is saved again together with the new flag, so turning taxes
                    // back on later finds the same rate.
                    userPreferencesRepository.saveTaxes(enabled, uiState.defaultTaxes)
                    userPreferencesRepository.saveExpenses(newExpenseList)
                }
                uiState.copy(
                    taxesEnabled = enabled,
                    expenseList = newExpenseList,
                    individualBillMap = newIndividualBills,
                )
            }
        }
    }

    /**
     * Changes only the default discount mode, which is stored with the current discountEnabled
     * flag. There is no early exit for an unchanged mode, so the same mode is saved again.
     */
    fun setDiscountMode(discountMode: DiscountMode) {
        _uiState.getAndUpdate { uiState ->
            viewModelScope.launch {
                userPreferencesRepository.saveDiscount(uiState.discountEnabled, discountMode)
            }
            uiState.copy(defaultDiscountMode = discountMode)
        }
    }

    /**
     * Mirrors enableTaxes for discounts. An unchanged flag returns at once. Enabling only saves
     * the flag and default mode. Disabling clears withDiscount, discountMode and discountValue on
     * every expense, rechecks amount splits and recomputes per-person amounts.
     */
    fun enableDiscount(enabled: Boolean) {
        _uiState.getAndUpdate { uiState ->
            if (uiState.discountEnabled == enabled) {
                return
            }
            if (enabled) {
                viewModelScope.launch {
                    userPreferencesRepository.saveDiscount(
                        enabled,
                        uiState.defaultDiscountMode,
                    )
                }
                uiState.copy(discountEnabled = enabled)
            } else {
                // Turning discount off strips the discount from every expense before the split
                // check below.
                val newExpenseList =
                    uiState.expenseList
                        .map { expense ->
                            expense.copy(withDiscount = false, discountMode = null, discountValue = null)
                        }.map { expense ->
                            if (expense.splitMode == SplitMode.AsAmount) {
                                // Same fallback: an amount split that does not add up to the
                                // total becomes an equal split with weight 1.0 each.
                                if (!expense.isRepartitionEqualToTotal()) {
                                    expense.copy(
                                        splitMode = SplitMode.Equally,
                                        split = expense.split.mapValues { 1.0 },
                                    )
                                } else {
                                    expense
                                }
                            } else {
                                expense
                            }
                        }
                // Uses the stripped expense list with the current users and bill amount.
                val newIndividualBills =
                    billCalculationSystem.calculateIndividualBill(
                        uiState.bill.amount,
                        uiState.userList,
                        newExpenseList,
                    )
                viewModelScope.launch {
                    // The flag and default mode are written before the expenses, within one
                    // coroutine.
                    userPreferencesRepository.saveDiscount(
                        enabled,
                        uiState.defaultDiscountMode,
                    )
                    userPreferencesRepository.saveExpenses(newExpenseList)
                }
                uiState.copy(
                    discountEnabled = enabled,
                    expenseList = newExpenseList,
                    individualBillMap = newIndividualBills,
                )
            }
        }
    }
}
