/*
 * Shows a dialog for editing a bill amount as text and confirming it. The typed text lives in
 * local state, and the confirm button is enabled only while that text parses as a Double.
 * Confirming builds a Bill from the parsed text and passes it to onBillChanged, while cancel or an
 * outside tap calls onDismiss.
 */
package com.lantano.ui.screens.home.components.dialogs

import android.icu.util.Currency
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import com.lantano.data.Bill

@Composable
fun ChangeBillDialog(
    initialValue : Bill,
    onBillChanged : (Bill) -> Unit,
    onDismiss : () -> Unit,
    currency: Currency,
    modifier: Modifier = Modifier
) {
    // An amount of exactly 0.0 starts as empty text; any other amount uses Double.toString, so
    // 12.5 shows as "12.5". With no key given, remember reads initialValue only on the first
    // composition.
    var state by remember { mutableStateOf(
        if (initialValue.amount == 0.0) ""
        else initialValue.amount.toString()
    ) }

    // Empty text, "abc" or "1.2.3" are invalid. Kotlin also parses forms like "1e3", which becomes
    // 1000.0.
    val isInvalid = state.toDoubleOrNull() == null

    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            Button(
                enabled = !isInvalid,
                onClick = {
                    onBillChanged(Bill(state.toDouble()))
                },
                content = ComposableSingletonsChangeBillDialog.doneButtonContent
            )
        },
        modifier = modifier,
        dismissButton = {
            TextButton(onDismiss, content = ComposableSingletonsChangeBillDialog.cancelButtonContent)
        },
        title = ComposableSingletonsChangeBillDialog.title,
        text = {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {


                // Empty text disables confirm but shows no error, so an untouched field is not
                // flagged.
                val showError = isInvalid && state.isNotEmpty()

                // Input "3,75" is stored as "3.75". The suffix shows the symbol of the currency
                // passed in.
                TextField(
                    value = state,
                    // Accept a comma as decimal separator
                    onValueChange = { state = it.replace(",", ".") },
                    modifier = Modifier.fillMaxWidth(),
                    label = ComposableSingletonsChangeBillDialog.billAmountLabel,
                    suffix = { Text(currency.symbol) },
                    isError = showError,

                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal, imeAction = ImeAction.Done)
                )
            }
        }
    )
}
