package com.lantano.ui.screens.expense.components

import android.icu.util.Currency
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.lantano.R
import com.lantano.ui.theme.BilyTheme
import java.text.NumberFormat

/**
 * A composable that allows the user to select the number of parts of an expense.
 *
 * It displays the current part, the corresponding monetary value, and buttons to increment
 * or decrement the part count. It is shown dimmed when the part is zero.
 *
 * @param currency The [Currency] used for formatting the monetary value.
 * @param part The current number of parts assigned to this item.
 * @param value The calculated monetary value for this part.
 * @param onPartChanged A callback that is invoked when the user changes the part count.
 *   It provides the new part value.
 * @param modifier Modifier to be applied to the composable.
 */
@Composable
fun PartSelector(
    currency: Currency,
    part: Int,
    value: Double,
    onPartChanged: (Int) -> Unit,
    modifier: Modifier = Modifier
) {
    // Anything not above zero, including negative parts, is drawn at half opacity.
    Row(
        modifier = modifier.alpha(if (part > 0) 1f else 0.5f),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(
            modifier = Modifier.padding(end = 4.dp),
            horizontalAlignment = Alignment.End
        ) {
            Text(text = stringResource(R.string.part_ratio, part.toString()))
            Text(
                text = NumberFormat.getCurrencyInstance().apply {
                    // NumberFormat takes a java.util.Currency, so the ICU currency is converted by
                    // its ISO code. getInstance throws IllegalArgumentException if the JDK does
                    // not know that code. Separators and symbol placement still follow the default
                    // locale.
                    this.currency = java.util.Currency.getInstance(currency.currencyCode)
                }.format(value),
                style = MaterialTheme.typography.bodyMedium.copy(
                    lineHeight = MaterialTheme.typography.bodyMedium.fontSize
                )
            )
        }
        // Enabled only above 1, so this button never lowers the part to zero. Taking an item out
        // must be done elsewhere.
        IconButton(
            onClick = { onPartChanged(part - 1) },
            modifier = Modifier.align(Alignment.CenterVertically),
            enabled = part > 1
        ) {
            Icon(
                Icons.Filled.ArrowDropDown,
                stringResource(R.string.minus),
                modifier = Modifier.rotate(-90f)
            )

        }
        // Disabled while the part is zero, so a dimmed item cannot be raised from here. Negative
        // parts still leave it enabled.
        IconButton(
            onClick = { onPartChanged(part + 1) },
            modifier = Modifier.align(Alignment.CenterVertically),
            enabled = part != 0,
        ) {
            Icon(
                Icons.Filled.ArrowDropDown,
                stringResource(R.string.plus),
                modifier = Modifier.rotate(90f)
            )
        }
    }
}

@Preview(showBackground = true)
@Composable
fun PartSelectorPreview() {
    BilyTheme {
    }
}
