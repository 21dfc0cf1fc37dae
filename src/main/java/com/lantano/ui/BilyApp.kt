/*
 * Wires the bill-splitting screens into one navigation graph driven by BilyViewModel's shared
 * state. BilyApp collects that state once and passes it, along with view-model callbacks, to the
 * home, currency and expense-editing destinations. Home passes the chosen expense through a
 * remembered local variable and then navigates to the editor. The editor builds its own
 * EditExpenseViewModel from that expense and the current defaults. Saving writes the edited
 * expense back to BilyViewModel and pops back to home.
 */
package com.lantano.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.lantano.billCalculationSystem.DiscountMode
import com.lantano.ui.screens.expense.EditExpenseScreen
import com.lantano.ui.screens.home.HomeScreen
import com.lantano.ui.screens.settings.CurrencyScreen

@Composable
fun BilyApp(viewModel: BilyViewModel) {
    // collectAsState makes BilyApp recompose on each uiState emission, so every destination reads
    // the latest value from this snapshot.
    val value = viewModel.uiState.collectAsState().value
    val controller = rememberNavController()

    // Expense being edited; null when a new one is created
    var expense by remember {
        mutableStateOf<com.lantano.data.Expense?>(null)
    }
    NavHost(navController = controller, startDestination = Home.route, modifier = Modifier) {
        composable(Home.route) {
            HomeScreen(value,
                {
                    // The expense is stored before navigating, so it is already set when the
                    // Expense destination composes and passes it to the factory.
                    expense = it
                    controller.navigate(Expense.route)
                },
                viewModel::removeExpense,
                viewModel::reset,
                viewModel::addOrEditUser,
                viewModel::removeUser,
                viewModel::setBill,
                {controller.navigate(CurrencySelector.route)},
                viewModel::setTaxes,
                viewModel::enableTaxes,
                viewModel::setDiscountMode,
                viewModel::enableDiscount)
        }

        composable(CurrencySelector.route) {
            // Picking a currency both stores it and pops the back stack, so the selector closes
            // after a single choice.
            CurrencyScreen(onBack = { controller.popBackStack() },
                onCurrencyChanged = {viewModel.setCurrency(it); controller.popBackStack() },
                currency = value.currency)
        }

            composable(Expense.route) {
                // viewModel() is scoped to this back stack entry, and the factory runs only when
                // no model exists for it yet. Later changes to the defaults or to expense
                // therefore do not rebuild the editor model while the entry stays on the stack.
                val expenseModel: EditExpenseViewModel = viewModel(
                    factory = EditExpenseViewModelFactory(
                        value.defaultTaxes,
                        value.defaultDiscountMode,
                        expense
                    )
                )
                // Keyed on userList, so the editor model's list is refreshed only when users
                // change, not on every recomposition.
                LaunchedEffect(value.userList) {
                    expenseModel.setUserList(value.userList)
                }
                val uiState = expenseModel.uiState.value
                // Save reads expenseModel's state at click time rather than the uiState captured
                // above, then returns to home.
                EditExpenseScreen(
                    uiState = uiState,
                    currency = value.currency,
                    userList = value.userList,
                    disambiguatedUserList = value.disambiguatedUserList,
                    taxesEnabled = value.taxesEnabled,
                    discountEnabled = value.discountEnabled,
                    onEditExpenseName = expenseModel::updateName,
                    onEditExpenseAmount = expenseModel::updateAmount,
                    onEditExpenseQuantity = expenseModel::updateQuantity,
                    onEnableTaxes = expenseModel::enableTaxes,
                    onUpdateTaxValue = expenseModel::updateTaxValue,
                    onEnableDiscount = expenseModel::enableDiscount,
                    onUpdateDiscountMode = expenseModel::updateDiscountMode,
                    onUpdateDiscountValue = expenseModel::updateDiscountValue,
                    onUpdateSplitMode = expenseModel::updateSplitMode,
                    onUpdateSplitValue = expenseModel::updateSplitValue,
                    onEnableSplit = expenseModel::enableSplit,
                    onSaveExpense = { viewModel.addOrEditExpense(expenseModel.uiState.value.expense);
                        controller.popBackStack()},
                    onNavigationClick = { controller.popBackStack() }
                )
            }
    }
}
