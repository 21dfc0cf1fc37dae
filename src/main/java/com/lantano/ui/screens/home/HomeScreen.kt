/*
 * Draws the main screen: the global bill, a list of users with their individual share, and a list
 * of expenses, plus dialogs for the bill, settings, users, resets and deletions. HomeScreen holds
 * no data of its own. It reads everything from BilyUiState and reports every change through its
 * callback parameters. Only dialog visibility, the open dropdown menu and the measured button
 * height are kept locally with remember. Click handlers only set those local values, and confirm
 * handlers clear them before calling the outer callback. Users get colors from an eight-entry
 * palette by list position, and each expense shows the colors of the users in its split.
 */
package com.lantano.ui.screens.home

import android.icu.util.Currency
import android.widget.Toast
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Button
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.lantano.R
import com.lantano.billCalculationSystem.DiscountMode
import com.lantano.billCalculationSystem.SplitMode
import com.lantano.billCalculationSystem.TaxMode
import com.lantano.data.Bill
import com.lantano.data.Expense
import com.lantano.data.User
import com.lantano.ui.BilyUiState
import com.lantano.ui.screens.home.components.BillIndicator
import com.lantano.ui.screens.home.components.BilyTopAppBar
import com.lantano.ui.screens.home.components.ExpenseItem
import com.lantano.ui.screens.home.components.SectionHeader
import com.lantano.ui.screens.home.components.UserItem
import com.lantano.ui.screens.home.components.dialogs.AddOrEditUserDialog
import com.lantano.ui.screens.home.components.dialogs.ChangeBillDialog
import com.lantano.ui.screens.home.components.dialogs.ChangeDiscountModeDialog
import com.lantano.ui.screens.home.components.dialogs.ChangeTaxesDialog
import com.lantano.ui.screens.home.components.dialogs.DeleteExpenseDialog
import com.lantano.ui.screens.home.components.dialogs.DeleteUserDialog
import com.lantano.ui.screens.home.components.dialogs.DisableDiscountDialog
import com.lantano.ui.screens.home.components.dialogs.DisableTaxesDialog
import com.lantano.ui.screens.home.components.dialogs.ResetDialog
import com.lantano.ui.screens.home.components.dialogs.SettingsDialog
import com.lantano.ui.theme.BilyTheme
import java.util.Locale

/**
 * Kotlin lets this object and the HomeScreen function below share a name. References to
 * HomeScreen.TAG resolve to this object.
 */
object HomeScreen {
    /**
     * Tag used for logging.
     */
    const val TAG = "HomeScreen"
}

/**
 * onAddOrEditExpense receives null to create a new expense, or an existing expense to edit it.
 * onTaxesEnabled(false) and onDiscountEnabled(false) are called directly only when no expense
 * still uses that setting; otherwise they are called after a confirmation dialog.
 */
@Composable
fun HomeScreen(
    uiState: BilyUiState,
    onAddOrEditExpense: (Expense?) -> Unit,
    onRemoveExpense: (Expense) -> Unit,
    onReset: () -> Unit,
    onAddOrEditUser: (User) -> Unit,
    onRemoveUser: (User) -> Unit,
    onBillChanged: (Bill) -> Unit,
    onCurrencyClick: () -> Unit,
    onTaxesChanged: (Double) -> Unit,
    onTaxesEnabled: (Boolean) -> Unit,
    onDiscountModeChanged: (DiscountMode) -> Unit,
    onDiscountEnabled: (Boolean) -> Unit,
) {

    // Every dialog below follows one pattern: a remembered flag or target, and the dialog is
    // emitted only while it is set. Because these use remember and not rememberSaveable, an open
    // dialog is not restored after the activity is recreated.
    var showTaxesDialog by remember { mutableStateOf(false) }
    // Opened from SettingsDialog through onTaxesClick. Confirming closes it before the new rate is
    // forwarded.
    if (showTaxesDialog)
        ChangeTaxesDialog(
            taxes = uiState.defaultTaxes,
            onDismiss = { showTaxesDialog = false },
            onTaxesChanged = {
                showTaxesDialog = false
                onTaxesChanged(it)
            }
        )

    var showDiscountDialog by remember { mutableStateOf(false) }
    // Opened from SettingsDialog through onDiscountClick, with the same close-then-forward order
    // as the taxes dialog.
    if (showDiscountDialog)
        ChangeDiscountModeDialog(
            discountMode = uiState.defaultDiscountMode,
            onDiscountModeChanged = {
                showDiscountDialog = false
                onDiscountModeChanged(it)
            },
            onDismiss = { showDiscountDialog = false }
        )

    // The pair is (visible, user). A null user means a new user is being added, and a User means
    // that user is being edited. Dismiss clears only the first element, so the last user stays in
    // the pair until the next open overwrites it.
    var addOrEditUserState by remember { mutableStateOf(false to (null as User?)) }
    if (addOrEditUserState.first)
        // Unlike the other dialogs, the confirm callback is passed through unchanged, so this
        // screen hides the dialog only when onDismiss is called.
        AddOrEditUserDialog(
            user = addOrEditUserState.second,
            onAddOrEditUser = onAddOrEditUser,
            onDismiss = { addOrEditUserState = addOrEditUserState.copy(first = false) }
        )

    // Both the top bar and BillIndicator set this same flag.
    var showChangeBillDialog by remember { mutableStateOf(false) }
    if (showChangeBillDialog)
        ChangeBillDialog(
            initialValue = uiState.bill,
            onDismiss = { showChangeBillDialog = false },
            onBillChanged = {
                showChangeBillDialog = false
                onBillChanged(it)
            },
            currency = uiState.currency
        )

    // Shown only from the settings taxes toggle, when the user turns taxes off while at least one
    // expense still has withTaxes set.
    var showDisableTaxesDialog by remember { mutableStateOf(false) }
    if (showDisableTaxesDialog)
        DisableTaxesDialog(
            onDisableTaxes = {
                showDisableTaxesDialog = false
                onTaxesEnabled(false)
            },
            onDismiss = { showDisableTaxesDialog = false }
        )

    // Shown only from the settings discount toggle, when the user turns the discount off while at
    // least one expense still has withDiscount set.
    var showDisableDiscountDialog by remember { mutableStateOf(false) }
    if (showDisableDiscountDialog)
        DisableDiscountDialog(
            onDisableDiscount = {
                showDisableDiscountDialog = false
                onDiscountEnabled(false)
            },
            onDismiss = { showDisableDiscountDialog = false }
        )

    // Toggles take effect at once, except turning a setting off while an expense still relies on
    // it. The settings dialog stays open while the other dialogs are shown.
    var showSettingsDialog by remember { mutableStateOf(false) }
    if (showSettingsDialog)
        SettingsDialog(
            currency = uiState.currency,
            onCurrencyClick = onCurrencyClick,
            taxes = uiState.defaultTaxes,
            isTaxesEnabled = uiState.taxesEnabled,
            onTaxesClick = { showTaxesDialog = true },
            onTaxesChecked = {
                if (it) onTaxesEnabled(true)
                else {
                    // Ask for confirmation when some expenses still use taxes
                    if (uiState.expenseList.any { expense -> expense.withTaxes })
                        // For example, with two expenses where one has withTaxes = true,
                        // unchecking opens the confirmation instead of disabling taxes. Checking
                        // the box never asks.
                        showDisableTaxesDialog = true
                    else
                        onTaxesEnabled(false)
                }
            },
            discountMode = uiState.defaultDiscountMode,
            isDiscountEnabled = uiState.discountEnabled,
            onDiscountClick = { showDiscountDialog = true },
            onDiscountEnabled = {
                if (it) onDiscountEnabled(true)
                else {
                    // Ask for confirmation when some expenses still use a discount
                    if (uiState.expenseList.any { expense -> expense.withDiscount })
                        showDisableDiscountDialog = true
                    else
                        onDiscountEnabled(false)
                }
            },
            onDismiss = { showSettingsDialog = false }
        )

    // The same value is both the dialog's visibility flag and the user to delete.
    var userToDelete by remember { mutableStateOf<User?>(null) }
    if (userToDelete != null)
        DeleteUserDialog(
            onDismiss = { userToDelete = null },
            onDeleteUser = {
                userToDelete?.let {
                    // The let block captured the non-null user before this line clears the state.
                    // The callback still receives that user, and the dialog leaves composition on
                    // the next recomposition.
                    userToDelete = null
                    onRemoveUser(it)
                }
            }
        )

    // Same pattern as userToDelete: the value is both the visibility flag and the expense to
    // delete.
    var expenseToDelete by remember { mutableStateOf<Expense?>(null) }
    if (expenseToDelete != null)
        DeleteExpenseDialog(
            onDismiss = { expenseToDelete = null },
            onDeleteExpense = {
                expenseToDelete?.let {
                    // Cleared before forwarding, in the same order as the user deletion above.
                    expenseToDelete = null
                    onRemoveExpense(it)
                }
            }
        )

    // Reached only from the top bar when expenses exist. With an empty expense list, the reset
    // runs without this dialog.
    var showResetDialog by remember { mutableStateOf(false) }
    if (showResetDialog)
        ResetDialog(
            onDismiss = { showResetDialog = false },
            onReset = {
                showResetDialog = false
                onReset()
            }
        )

    // Remembered so the scroll position survives recomposition.
    val lazyListState = rememberLazyListState()
    // Palette colors are resolved here, in composable scope, because colorResource is composable
    // and the item lambdas below index into the finished list.
    val color1 = colorResource(R.color.palette_1)
    val color2 = colorResource(R.color.palette_2)
    val color3 = colorResource(R.color.palette_3)
    val color4 = colorResource(R.color.palette_4)
    val color5 = colorResource(R.color.palette_5)
    val color6 = colorResource(R.color.palette_6)
    val color7 = colorResource(R.color.palette_7)
    val color8 = colorResource(R.color.palette_8)
    // Index i belongs to the user at position i. Users past the eighth get no palette color.
    val colors = listOf(
        color1,
        color2,
        color3,
        color4,
        color5,
        color6,
        color7,
        color8
    )
    // A row's dropdown is expanded when its item equals the stored value, and setting null closes
    // it. Each menu item stores its action and resets this value in the same click.
    var menuUser by remember { mutableStateOf<User?>(null) }
    var menuExpense by remember { mutableStateOf<Expense?>(null) }
    // An expense needs at least two users. With zero or one user, the add-expense buttons are
    // drawn at 50% alpha and show a toast instead of opening the editor.
    val enoughUsersForExpense = uiState.userList.size >= 2
    val context = LocalContext.current
    val density = LocalDensity.current
    // Stays 0.dp until the floating button is first measured. The trailing Spacer reads it to
    // reserve room under the list.
    var buttonHeight by remember { mutableStateOf(0.dp) }

    // contentWindowInsets is zero, so innerPadding does not cover system bars. The floating button
    // and the trailing Spacer add navigationBarsPadding themselves.
    Scaffold(
        modifier = Modifier.fillMaxSize(),
        topBar = {
            BilyTopAppBar(
                onModifyBillClick = { showChangeBillDialog = true },
                onResetClick = {
                    if (uiState.expenseList.isEmpty())
                        onReset()
                    else
                        showResetDialog = true
                },
                onSettingsClick = { showSettingsDialog = true }
            )
        },
        floatingActionButton = {
            val messageWarningForAddExpense =
                stringResource(R.string.need_at_least_two_users_rationale)
            Button(
                modifier = Modifier
                    .navigationBarsPadding()
                    .alpha(if (enoughUsersForExpense) 1f else 0.5f)
                    .onGloballyPositioned {
                        // Keeps room at the end of the list for the floating button
                        buttonHeight = with(density) { it.size.height.toDp() }
                    },
                onClick = {
                    if (enoughUsersForExpense)
                        onAddOrEditExpense(null)
                    else
                        Toast.makeText(
                            context,
                            messageWarningForAddExpense,
                            Toast.LENGTH_LONG
                        ).show()
                },
                content = ComposableSingletonsHomeScreen.addExpenseButtonContent
            )
        },
        contentWindowInsets = WindowInsets(0.dp),
    ) { innerPadding ->
        Column(
            modifier = Modifier.padding(innerPadding),
        ) {
            // Clicking the amount opens the same bill dialog as the top bar.
            BillIndicator(
                currency = uiState.currency,
                bill = uiState.bill,
                onModifyBillClick = { showChangeBillDialog = true },
                modifier = Modifier.fillMaxWidth()
            )
            // Item order is: user header, user rows, expense header, expense rows, trailing
            // spacer. Bottom content padding adds 8dp below the spacer.
            LazyColumn(
                modifier = Modifier.padding(top = 32.dp),
                state = lazyListState,
                contentPadding = PaddingValues(start = 8.dp, end = 8.dp, bottom = 8.dp)
            ) {
                // The header button opens the user dialog with a null user, which means add mode.
                item {
                    SectionHeader(title = stringResource(R.string.balance_per_user)) {
                        IconButton(
                            onClick = {
                                addOrEditUserState = true to null
                            },
                            content = ComposableSingletonsHomeScreen.addUserIcon
                        )
                    }
                }
                // Rows are keyed by position only. The index is shared by userList,
                // disambiguatedUserList and the palette, so the first two lists must have the same
                // size and order.
                items(uiState.userList.size) { index ->
                    Box {
                        // Only the first row has no top gap, which puts 8dp between consecutive
                        // rows.
                        val modifier = if (index == 0) Modifier else Modifier.padding(top = 8.dp)
                        val user = uiState.userList[index]
                        // Shares are looked up by the user's id as a string. A user missing from
                        // the map shows 0.0, and in the preview the first user shows 63.17.
                        val totalIndividualBill = uiState.individualBillMap[user.id.toString()] ?: 0.0
                        UserItem(
                            name = uiState.disambiguatedUserList[index],
                            amount = totalIndividualBill,
                            currency = uiState.currency,
                            modifier = modifier,
                            onClick = { menuUser = user },
                            colors = colors.getOrNull(index)?.let { listOf(it) } ?: emptyList()
                        )
                        // The Box wraps the row and its menu so the dropdown anchors to that row.
                        DropdownMenu(
                            expanded = menuUser == user,
                            onDismissRequest = { menuUser = null },
                            content = {
                                DropdownMenuItem(
                                    text = ComposableSingletonsHomeScreen.editUserLabel,
                                    onClick = {
                                        addOrEditUserState = true to user
                                        menuUser = null
                                    }
                                )
                                DropdownMenuItem(
                                    text = ComposableSingletonsHomeScreen.deleteUserLabel,
                                    onClick = {
                                        userToDelete = user
                                        menuUser = null
                                    }
                                )
                            }
                        )
                    }
                }
                item {
                    SectionHeader(
                        title = stringResource(R.string.expenses),
                        modifier = Modifier.padding(top = 8.dp)
                    ) {
                        // The message is read here because stringResource is composable and cannot
                        // be called inside the onClick lambda.
                        val message =
                            stringResource(R.string.need_at_least_two_users_rationale)
                        // With zero users the button is disabled. With exactly one user it is
                        // enabled but dimmed, and clicking it shows the toast.
                        val enabled = uiState.userList.isNotEmpty()
                        IconButton(
                            onClick = {
                                if (enoughUsersForExpense)
                                    onAddOrEditExpense(null)
                                else
                                    Toast.makeText(
                                        context,
                                        message,
                                        Toast.LENGTH_LONG
                                    ).show()
                            },
                            enabled = enabled,
                            content = {
                                Icon(
                                    painter = painterResource(R.drawable.add_expense_filled_24),
                                    contentDescription = stringResource(R.string.add_new_expense),
                                    modifier = Modifier.alpha(if (enoughUsersForExpense) 1f else 0.5f),
                                    tint = MaterialTheme.colorScheme.primary
                                )
                            }
                        )
                    }
                }
                // This is true only when the setting is on and at least one expense uses it. When
                // no expense has taxes, tax markers are hidden on every row even if the setting is
                // on. It is computed once per content build, outside the item lambdas.
                val globalTaxEnabled =
                    uiState.taxesEnabled && uiState.expenseList.any { it.withTaxes }
                val globalDiscountEnabled =
                    uiState.discountEnabled && uiState.expenseList.any { it.withDiscount }
                // Expense rows are keyed by position, so disambiguatedExpenseList must match
                // expenseList in size and order.
                items(uiState.expenseList.size) { index ->
                    val expense = uiState.expenseList[index]
                    // For an unnamed expense, the disambiguated entry is used as a format pattern,
                    // and the localized unnamed label is inserted into it.
                    val expenseName =
                        if (expense.name != null)
                            uiState.disambiguatedExpenseList[index]
                        else
                            String.format(
                                uiState.disambiguatedExpenseList[index],
                                stringResource(R.string.unnamed)
                            )
                    Box {
                        val modifier = if (index == 0) Modifier else Modifier.padding(top = 8.dp)
                        // The colors are those of the users whose id string is a key of
                        // expense.split, in user-list order. For example, users A, B and C with
                        // split keys A and C give palette_1 and palette_3. A user past the eighth
                        // adds a null entry.
                        ExpenseItem(
                            name = expenseName,
                            amount = expense.total,
                            quantity = expense.quantity,
                            currency = uiState.currency,
                            modifier = modifier,
                            taxesSettingEnabled = globalTaxEnabled,
                            discountSettingEnabled = globalDiscountEnabled,
                            taxesEnabled = expense.withTaxes,
                            discountEnabled = expense.withDiscount,
                            onClick = { menuExpense = expense },
                            colors = uiState.userList.withIndex()
                                .filter { expense.split.keys.contains(it.value.id.toString()) }
                                .map { colors.getOrNull(it.index) }
                        )
                        // Edit forwards the expense immediately, with no local dialog. Delete goes
                        // through the confirmation dialog.
                        DropdownMenu(
                            expanded = menuExpense == expense,
                            onDismissRequest = { menuExpense = null },
                            content = {
                                DropdownMenuItem(
                                    text = ComposableSingletonsHomeScreen.editExpenseLabel,
                                    onClick = {
                                        onAddOrEditExpense(expense)
                                        menuExpense = null
                                    }
                                )
                                DropdownMenuItem(
                                    text = ComposableSingletonsHomeScreen.deleteExpenseLabel,
                                    onClick = {
                                        expenseToDelete = expense
                                        menuExpense = null
                                    }
                                )
                            }
                        )
                    }
                }
                // Lets the last expense scroll clear of the floating button. For example, a 48dp
                // button gives a 64dp spacer plus the navigation bar height.
                item {
                    Spacer(modifier = Modifier
                        .navigationBarsPadding()
                        .height(buttonHeight + 16.dp))
                }
            }
        }
    }
}

@Preview
@Composable
fun HomeScreenPreview() {
    val userList = remember {
        listOf(
            User("Pierre"),
            User("Anaïs"),
        )
    }
    // The split map is keyed by the first user's id as a string, the same key form HomeScreen uses
    // to look up row colors.
    val expenseList = remember {
        listOf(
            Expense(
                "Chocolat",
                10.00,
                1,
                SplitMode.AsAmount,
                mapOf(
                    userList[0].id.toString() to 10.35,
                ),
                true,
                true,
                TaxMode.Percentage,
                15.0,
                DiscountMode.Amount,
                1.00
            ),
        )
    }
    BilyTheme {
        // The disambiguated lists are built straight from raw names. it.name!! requires every
        // sample expense to have a name.
        HomeScreen(
            uiState = BilyUiState(
                true,
                Bill(115.99),
                14.975,
                true,
                true,
                DiscountMode.Amount,
                Currency.getInstance(Locale.getDefault()),
                userList,
                userList.map { it.username },
                expenseList,
                expenseList.map { it.name!! },
                userList.mapIndexed { index, user ->
                    user.id.toString() to when (index) {
                        // 63.17 + 52.82 = 115.99, which matches Bill(115.99) above.
                        0 -> 63.17
                        1 -> 52.82
                        else -> 0.00
                    }
                }.toMap()
            ),
            onAddOrEditExpense = {},
            onRemoveExpense = {},
            onReset = {},
            onAddOrEditUser = {},
            onRemoveUser = {},
            onBillChanged = {},
            onCurrencyClick = {},
            onTaxesChanged = {},
            onTaxesEnabled = {},
            onDiscountModeChanged = {},
            onDiscountEnabled = {}
        )
    }
}
