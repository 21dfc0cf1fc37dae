/*
 * Renders the add/edit expense form as a Compose screen that reads everything from an
 * ExpenseUiState and reports every change through callbacks, and adds two string helpers that
 * clean typed decimal numbers. The four validity flags in the state decide whether the done button
 * saves or starts a shake; one shared offset animation moves only the sections whose flag is
 * false. The system back press and the top bar's navigation icon both check isModified and open
 * ExitDialog before leaving. The button's measured height feeds a spacer at the bottom of the
 * scrolling column, so the last section can scroll clear of the floating button.
 */
package com.lantano.ui.screens.expense

import android.icu.util.Currency
import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.lantano.billCalculationSystem.DiscountMode
import com.lantano.billCalculationSystem.SplitMode
import com.lantano.billCalculationSystem.TaxMode
import com.lantano.data.Expense
import com.lantano.data.User
import com.lantano.ui.ExpenseUiState
import com.lantano.ui.screens.expense.components.DiscountExpenseSection
import com.lantano.ui.screens.expense.components.EditOrAddExpenseScreenTopBar
import com.lantano.ui.screens.expense.components.GeneralExpenseSection
import com.lantano.ui.screens.expense.components.SplitExpenseSection
import com.lantano.ui.screens.expense.components.TaxExpenseSection
import com.lantano.ui.screens.expense.components.dialogs.ExitDialog
import com.lantano.ui.theme.BilyTheme

import java.util.Locale

@Composable
fun EditExpenseScreen(
    uiState: ExpenseUiState,
    currency: Currency,
    userList: List<User>,
    disambiguatedUserList: List<String>,
    taxesEnabled: Boolean,
    discountEnabled: Boolean,
    onEditExpenseName: (String) -> Unit,
    onEditExpenseAmount: (String) -> Unit,
    onEditExpenseQuantity: (Int) -> Unit,
    onEnableTaxes: (Boolean) -> Unit,
    onUpdateTaxValue: (String) -> Unit,
    onEnableDiscount: (Boolean) -> Unit,
    onUpdateDiscountMode: (DiscountMode) -> Unit,
    onUpdateDiscountValue: (String) -> Unit,
    onUpdateSplitMode: (SplitMode) -> Unit,
    onUpdateSplitValue: (User, String) -> Unit,
    onEnableSplit: (User, Boolean) -> Unit,
    onSaveExpense: () -> Unit,
    onNavigationClick: () -> Unit
) {


    // Recomputed on every recomposition, so the button's alpha and click behaviour follow the
    // latest state; saving needs all four flags to be true.
    val canValidate =
        uiState.isAmountValid &&
                uiState.isDiscountValid &&
                uiState.isTaxesValid &&
                uiState.isSplitValid
    // One Animatable is shared by every invalid section, so all of them shake together by the same
    // number of dp.
    val shakeOffset = remember { Animatable(0f) }
    val triggerShake = remember { mutableStateOf(false) }

    // The effect restarts whenever the flag changes, but only the change to true animates.
    // Resetting to false lets the next failed click start a new shake, while clicks made during a
    // shake leave the flag true and start nothing.
    LaunchedEffect(triggerShake.value) {
        if (triggerShake.value) {
            // Six steps of 60 ms take 360 ms in all. The last target is 0, so the sections settle
            // back where they started.
            listOf(-8f, 8f, -8f, 8f, -8f, 0f).forEach {
                shakeOffset.animateTo(it, tween(durationMillis = 60, easing = LinearEasing))
            }
            triggerShake.value = false
        }
    }
    // Held across recompositions, so the dialog stays open until its onDismiss callback clears the
    // flag.
    val showExitDialog = remember { mutableStateOf(false) }
    if (showExitDialog.value) {
        // The dialog closes on either answer. A true answer calls onNavigationClick, and a false
        // answer keeps the user on the screen.
        ExitDialog(
            onDismiss = { save ->
                showExitDialog.value = false
                if (save) {
                    onNavigationClick()
                }
            }
        )
    }

    // Handles the system back gesture with the same isModified check as the top bar icon, so
    // unsaved edits cannot be left silently by either route.
    BackHandler {
        if (uiState.isModified) {
            showExitDialog.value = true
        } else {
            onNavigationClick()
        }
    }
    // The density is needed to turn the button's measured pixel height into dp for the bottom
    // spacer.
    val density = LocalDensity.current
    // Starts at 0.dp, so until the button is first laid out the spacer is only the 16.dp margin
    // plus the navigation bar padding.
    val buttonHeight = remember { mutableStateOf(0.dp) }
    Scaffold(
        modifier = Modifier.fillMaxSize(),
        topBar = {
            EditOrAddExpenseScreenTopBar(
                isEdit = uiState.isEdit,
                currency = currency,
                subtotal = uiState.expense.total,
                onNavigationClick = {
                    if (uiState.isModified) {
                        showExitDialog.value = true
                    } else {
                        onNavigationClick()
                    }
                }
            )
        },
        contentWindowInsets = WindowInsets(0,0,0,0),
        floatingActionButton = {
            Button(
                onClick = {
                    if (canValidate) {
                        // This is reached only when every validity flag is true; otherwise the
                        // click only triggers the shake.
                        onSaveExpense()
                    } else {
                        triggerShake.value = true
                    }
                },
                modifier = Modifier
                    .navigationBarsPadding()
                    .imePadding()
                    .alpha(if (canValidate) 1f else 0.5f)
                    .onGloballyPositioned {
                        // For example, 126 px at density 3.0 gives 42.dp. Writing the state
                        // recomposes the spacer whenever the button's size changes.
                        buttonHeight.value = with(density) { it.size.height.toDp() }
                    },
                content = EditExpenseScreenSingletons.doneButtonLambda
            )
        }
    ) { scaffoldPadding ->
        val listState = rememberScrollState()
        // imePadding here lifts the scrolling content above the keyboard, just as it does for the
        // floating button.
        Column(
            modifier = Modifier
                .padding(scaffoldPadding)
                .imePadding()
                .padding(horizontal = 8.dp)
                .verticalScroll(listState),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // The shake offset is applied only while the amount is invalid, so valid sections stay
            // still during a shake.
            val amountModifier = if (uiState.isAmountValid) {
                Modifier
            } else {
                Modifier.offset(x = shakeOffset.value.dp)
            }
            // A null expense name is shown as an empty field.
            GeneralExpenseSection(
                currency = currency,
                expenseName = uiState.expense.name ?: "",
                expenseAmount = uiState.amountText,
                expenseQuantity = uiState.expense.quantity,
                onExpenseNameChange = onEditExpenseName,
                onExpenseAmountChange = onEditExpenseAmount,
                onExpenseQuantityChange = onEditExpenseQuantity,
                modifier = amountModifier
            )
            // The discountEnabled parameter decides whether the section appears at all. The
            // expense's withDiscount drives the toggle inside it.
            if (discountEnabled) {
                val discountModifier = if (uiState.isDiscountValid) {
                    Modifier
                } else {
                    Modifier.offset(x = shakeOffset.value.dp)
                }
                DiscountExpenseSection(
                    currency = currency,
                    discountEnabled = uiState.expense.withDiscount,
                    discountMode = uiState.expense.discountMode,
                    discountValue = uiState.discountValueText,
                    onDiscountEnabled = onEnableDiscount,
                    onDiscountModeChanged = onUpdateDiscountMode,
                    onDiscountValueChanged = onUpdateDiscountValue,
                    modifier = discountModifier
                )
            }
            // Works like the discount section: taxesEnabled hides or shows the section, while
            // withTaxes is the per-expense toggle.
            if (taxesEnabled) {
                val taxesModifier = if (uiState.isTaxesValid) {
                    Modifier
                } else {
                    Modifier.offset(x = shakeOffset.value.dp)
                }
                TaxExpenseSection(
                    taxEnabled = uiState.expense.withTaxes,
                    taxMode = uiState.expense.taxMode,
                    taxValue = uiState.taxValueText,
                    onTaxEnabled = onEnableTaxes,
                    onTaxValueChanged = onUpdateTaxValue,
                    modifier = taxesModifier
                )
            }
            val splitModifier = if (uiState.isSplitValid) {
                Modifier
            } else {
                Modifier.offset(x = shakeOffset.value.dp)
            }
            // The arguments are passed by position, so each value lands on the parameter at the
            // same place in SplitExpenseSection's declaration.
            SplitExpenseSection(
                currency, userList, disambiguatedUserList,
                uiState.expense.splitMode, uiState.split,
                uiState.repartition, onUpdateSplitValue,
                onEnableSplit, onUpdateSplitMode, splitModifier
            )
            // The spacer is the button height plus 16.dp, for example 42.dp + 16.dp = 58.dp, plus
            // the navigation bar inset, so the split section can scroll above the floating button.
            Spacer(modifier = Modifier.navigationBarsPadding().height(buttonHeight.value + 16.dp))
        }
    }
}

/**
 * Shows a modified, fully valid edit state with discount and taxes turned on, so every section is
 * drawn without a shake.
 */
@Preview(showBackground = true)
@Composable
fun EditExpenseScreenPreview() {
    // Remembered so each user keeps the same id across recompositions, since the split and
    // repartition maps are keyed by the id string.
    val userList = remember { listOf(
        User(username = "Alice"),
        User(username = "Bruno")
    ) }
    BilyTheme {
        EditExpenseScreen(
            uiState = ExpenseUiState(
                expense = Expense(
                    name = "Chocolat",
                    amount = 10.0,
                    split = mapOf(
                        userList[0].id.toString() to 5.0,
                        userList[1].id.toString() to 5.0,
                    ),
                    quantity = 2,
                    splitMode = SplitMode.AsParts,
                    withTaxes = true,
                    withDiscount = true,
                    taxMode = TaxMode.Percentage,
                    taxValue = 15.0,
                    discountMode = DiscountMode.Amount,
                    discountValue = 1.0
                ),
                amountText = "10",
                taxValueText = "15",
                discountValueText = "1",
                split = mapOf(
                    userList[0].id.toString() to "5",
                    userList[1].id.toString() to "5",
                ),
                repartition = mapOf(
                    userList[0].id.toString() to 5.0,
                    userList[1].id.toString() to 5.0,
                ),
                isAmountValid = true,
                isDiscountValid = true,
                isTaxesValid = true,
                isSplitValid = true,
                isEdit = true,
                isModified = true
            ),
            currency = Currency.getInstance(Locale.getDefault()),
            userList = userList,
            disambiguatedUserList = listOf("Alice", "Bruno"),
            taxesEnabled = true,
            discountEnabled = true,
            onEditExpenseName = {},
            onEditExpenseAmount = {},
            onEditExpenseQuantity = {},
            onEnableTaxes = {},
            onUpdateTaxValue = {},
            onEnableDiscount = {},
            onUpdateDiscountMode = {},
            onUpdateDiscountValue = {},
            onUpdateSplitMode = {},
            onUpdateSplitValue = { _, _ -> },
            onEnableSplit = {_, _ ->},
            onSaveExpense = {},
            onNavigationClick = {}
        )
    }
}

/**
 * Drops every character except digits, commas and dots, turns commas into dots and keeps only the
 * first dot. For example, "1,2.3a4" becomes "1,2.34", then "1.2.34", then "1.234". Filtering first
 * already removes whitespace, so the trim changes nothing here.
 */
fun String.sanitizeDecimalInput(): String {
    return this
        .filter { it.isDigit() || it == ',' || it == '.' }
        .trim()
        .replace(",", ".")
        .removeAllDotsExceptFirst()
}

/**
 * When the string has no dot, indexOf returns -1, no index matches it, and every character passes
 * because none is a dot. For example, "1..5" keeps the dot at index 1 and returns "1.5".
 */
fun String.removeAllDotsExceptFirst(): String {
    val firstDotIndex = this.indexOf('.')
    // Pairing each character with its index tells the first dot apart from later dots that have
    // the same value.
    return this.withIndex()
        .filter { (index, char) -> index == firstDotIndex || char != '.' }
        .joinToString("") { it.value.toString() }
}
