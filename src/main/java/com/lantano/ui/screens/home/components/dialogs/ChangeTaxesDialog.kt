package com.lantano.ui.screens.home.components.dialogs

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountBox
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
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
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.lantano.R

@Composable
fun ChangeTaxesDialog(
    taxes: Double,
    onTaxesChanged: (Double) -> Unit,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The text is seeded once from taxes, on first composition; for example, 12.5 shows as "12.5".
    // Since remember has no key, a later change to taxes does not reset the text while the dialog
    // stays shown.
    var text by remember {
        mutableStateOf(
            taxes.toString()
        )
    }
    // This is recomputed on every recomposition from the current text. For example, "7" and "7.25"
    // parse, while "", "7," and "abc" give null, which disables confirm.
    val isError = text.toDoubleOrNull() == null

    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            Button(
                onClick = {
                    onTaxesChanged(text.toDouble())
                },
                enabled = !isError,
                content = ComposableSingletonsChangeTaxesDialog.doneButtonContent
            )
        },
        modifier = modifier,
        dismissButton = {
            TextButton(
                onClick = onDismiss,
                content = ComposableSingletonsChangeTaxesDialog.cancelButtonContent
            )
        },
        title = ComposableSingletonsChangeTaxesDialog.title,
        text = {
            Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                Text(text = stringResource(R.string.change_taxes_hint))
                // Only flag the field once something unparsable has been typed
                val showError = isError && text.isNotEmpty()
                // The decimal keyboard narrows what can be typed but does not guarantee a parsable
                // string, which is why the isError check is needed. Empty text disables confirm
                // but is not marked as an error.
                TextField(
                    value = text,
                    onValueChange = { text = it },
                    label = ComposableSingletonsChangeTaxesDialog.taxesAmountLabel,
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Decimal,
                        imeAction = ImeAction.Done
                    ),
                    modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
                    isError = showError
                )
            }
        }
    )
}
