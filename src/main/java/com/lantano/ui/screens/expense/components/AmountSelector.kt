/*
 * Renders a single-line numeric text field for a monetary amount, with the currency symbol as
 * suffix. The caller's raw text is shown when present; otherwise the value rounded to two decimals
 * is shown. Each edit passes through sanitizeDecimalInput before reaching onPartChanged, and the
 * caller is expected to feed it back as userValue.
 */
package com.lantano.ui.screens.expense.components

import android.icu.util.Currency

import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.lantano.ui.screens.expense.sanitizeDecimalInput
import com.lantano.ui.theme.BilyTheme

import kotlin.math.roundToInt

@Composable
fun AmountSelector(
    isEnabled: Boolean,
    currency: Currency,
    userValue: String?,
    value: Double,
    onPartChanged: (String) -> Unit,
    isError: Boolean,
    modifier: Modifier = Modifier,
) {
    // Rounds to cents through an integer, for example 3.14159 becomes 314.159, then 314, then
    // 3.14.
    val roundedValue = (value * 100).roundToInt() / 100.0
    val parsedUserValue = userValue?.toDoubleOrNull()
    // Show the user's text unless it is missing or the -1 sentinel, else the rounded value
    val inText: String =
        if (userValue != null && parsedUserValue != -1.0) userValue else roundedValue.toString()
    val keyboardOptions =
        KeyboardOptions(keyboardType = KeyboardType.Number, imeAction = ImeAction.Done)

    // Keyed on onPartChanged, so the wrapper lambda is rebuilt only when that callback changes
    // rather than on every recomposition.
    val onValueChanged = remember(onPartChanged) {
        { value: String -> onPartChanged(value.sanitizeDecimalInput()) }
    }

    TextField(
        value = inText,
        onValueChange = onValueChanged,
        modifier = modifier.width(150.dp),
        enabled = isEnabled,
        suffix = { Text(currency.symbol) },
        isError = isError,
        keyboardOptions = keyboardOptions,
        maxLines = 1
    )
}

@Composable
@Preview
fun AmountSelectorPreview() = BilyTheme {
    // With userValue null, the field shows the rounded value "0.1" followed by the EUR symbol.
    AmountSelector(
        isEnabled = true,
        currency = Currency.getInstance("EUR"),
        userValue = null,
        value = 0.1,
        onPartChanged = {},
        isError = false,
        modifier = Modifier,
    )
}
