/*
 * Shows a card in which the user enters a general expense's name, amount and quantity. It holds no
 * state of its own: the caller supplies each value and gets each edit back through a matching
 * callback. The amount is kept as a String and passes through sanitizeDecimalInput before it
 * reaches the caller. The quantity goes through a separate QuantitySelector in the same row.
 */
package com.lantano.ui.screens.expense.components

import android.icu.util.Currency
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.material3.surfaceColorAtElevation
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.lantano.R
import com.lantano.ui.screens.expense.sanitizeDecimalInput

/**
 * Fully controlled by the caller. A field only shows a new value once the caller feeds the updated
 * value back in, so a callback that never updates state makes that field appear frozen.
 */
@Composable
fun GeneralExpenseSection(
    currency: Currency,
    expenseName: String,
    expenseAmount: String,
    expenseQuantity: Int,
    onExpenseNameChange: (String) -> Unit,
    onExpenseAmountChange: (String) -> Unit,
    onExpenseQuantityChange: (Int) -> Unit,
    modifier: Modifier = Modifier
) {
    // The card's container colour and the text fields' unfocused container colour both use
    // surfaceColorAtElevation(2.dp), so the fields blend into the card.
    Card(
        modifier = modifier.padding(top=2.dp),
        colors = CardDefaults.elevatedCardColors(
            containerColor = MaterialTheme.colorScheme.surfaceColorAtElevation(2.dp)
        ),
        elevation = CardDefaults.cardElevation(
            defaultElevation = 2.dp
        ),
    ) {
        Column (
            modifier = Modifier.padding(8.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // ImeAction.Next lets the keyboard move focus on from the name towards the amount
            // field.
            TextField(
                value = expenseName,
                onValueChange = { onExpenseNameChange(it) },
                modifier = Modifier.fillMaxWidth(),
                label = { Text(stringResource(R.string.expense_name)) },
                keyboardOptions = KeyboardOptions(
                    capitalization = KeyboardCapitalization.Sentences,
                    keyboardType = KeyboardType.Text,
                    imeAction = ImeAction.Next
                ),
                colors = TextFieldDefaults.colors(
                    unfocusedContainerColor = MaterialTheme.colorScheme.surfaceColorAtElevation(2.dp)
                )
            )

            // Bottom alignment lines the amount field up with the selector. weight(1f) gives the
            // amount field whatever width the selector leaves free.
            Row(
                horizontalArrangement = Arrangement.spacedBy(16.dp),
                verticalAlignment = Alignment.Bottom,
            ) {
                // The suffix shows the currency's symbol, for example "€" for EUR. Done closes
                // input because the amount is the last text field.
                TextField(
                    value = expenseAmount,
                    // Only a cleaned-up decimal string is passed on
                    onValueChange = { onExpenseAmountChange(it.sanitizeDecimalInput()) },
                    modifier = Modifier
                        .weight(1f)
                        .padding(bottom = 4.dp),
                    label = { Text(stringResource(R.string.expense_amount)) },
                    suffix = { Text(currency.symbol) },
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Decimal,
                        imeAction = ImeAction.Done
                    ),
                    colors = TextFieldDefaults.colors(
                        unfocusedContainerColor = MaterialTheme.colorScheme.surfaceColorAtElevation(2.dp)
                    )
                )

                // The quantity is passed through unchanged, with no range check here, so any value
                // QuantitySelector emits reaches the caller.
                QuantitySelector(
                    quantity = expenseQuantity,
                    onQuantityChanged = { onExpenseQuantityChange(it) }
                )
            }
        }
    }
}
