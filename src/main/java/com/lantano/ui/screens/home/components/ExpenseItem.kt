/*
 * Draws one expense as a clickable row inside a ColoredCard. The row shows the name on the left,
 * then the amount formatted in the given currency and, when quantity is above one, a "/ n" suffix.
 * Two setting flags decide whether a trailing tax and discount indicator column is laid out at
 * all. The per-item flags decide which icons, and whether the divider, actually show.
 */
package com.lantano.ui.screens.home.components

import android.icu.util.Currency
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.lantano.R
import com.lantano.ui.theme.BilyTheme
import java.text.NumberFormat

/**
 * The setting flags reserve the indicator column and the item flags fill it. For example, if
 * taxesSettingEnabled is true and both item flags are false, the row gets an invisible divider and
 * an empty 10dp column, so its amount lines up with rows that do show icons.
 */
@Composable
fun ExpenseItem(
    name: String,
    amount: Double,
    quantity: Int,
    currency: Currency,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    colors: List<Color?> = listOf(),
    taxesSettingEnabled: Boolean = false,
    discountSettingEnabled: Boolean = false,
    taxesEnabled: Boolean = false,
    discountEnabled: Boolean = false,
) {
    ColoredCard(
        onClick = onClick,
        modifier = modifier,
        colors = colors
    ) {
        // IntrinsicSize.Min sizes the row to its tallest child, with a 48dp floor.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(IntrinsicSize.Min)
                .defaultMinSize(minHeight = 48.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                modifier = Modifier.padding(start = 16.dp),
                text = name,
                style = MaterialTheme.typography.bodyLarge
            )
            // The weighted spacer takes all free width, pushing the amount and everything after it
            // to the end.
            Spacer(modifier = Modifier.weight(1f))
            // The default locale sets grouping and symbol placement, while the currency comes from
            // the ICU Currency's ISO code, converted to java.util.Currency for java.text. With
            // code "EUR" and an en_US locale, 12.5 formats as "€12.50".
            val format = NumberFormat.getCurrencyInstance()
            format.currency = java.util.Currency.getInstance(currency.currencyCode)
            Text(
                modifier = Modifier.padding(end = 8.dp),
                text = format.format(amount),
                textAlign = TextAlign.End,
                style = MaterialTheme.typography.bodyLarge
            )
            // A quantity of 3 adds "/ 3". A quantity of 1, 0 or a negative value adds nothing.
            if (quantity > 1) {
                Text(
                    modifier = Modifier.padding(end = 8.dp),
                    text = String.format("/ %d", quantity),
                    textAlign = TextAlign.End,
                    color = MaterialTheme.colorScheme.secondary,
                    style = MaterialTheme.typography.bodyLarge
                )
            }

            Spacer(modifier = Modifier.width(8.dp))
            if (taxesSettingEnabled || discountSettingEnabled) {
                // Alpha 0 hides the divider but keeps its space, so the layout stays stable when
                // neither icon is set.
                VerticalDivider(
                    modifier = Modifier
                        .height(20.dp)
                        .padding(end = 4.dp)
                        .alpha(if (taxesEnabled || discountEnabled) 1f else 0f),
                    color = MaterialTheme.colorScheme.secondary
                )
                // The fixed 10dp width keeps the column the same size with zero, one or two icons.
                // With both icons, they stack vertically.
                Column(
                    modifier = Modifier
                        .padding(end = 16.dp)
                        .width(10.dp)
                ) {
                    if (taxesEnabled) {
                        // A null contentDescription leaves the tax icon unannounced by
                        // accessibility services, unlike the discount icon.
                        Icon(
                            modifier = Modifier.size(10.dp),
                            painter = painterResource(R.drawable.baseline_account_balance_24),
                            tint = MaterialTheme.colorScheme.secondary,
                            contentDescription = null,
                        )
                    }
                    if (discountEnabled) {
                        Icon(
                            modifier = Modifier.size(10.dp),
                            painter = painterResource(R.drawable.baseline_loyalty_24),
                            tint = MaterialTheme.colorScheme.secondary,
                            contentDescription = stringResource(R.string.with_discount_content_description),
                        )
                    }
                }
            }
        }
    }
}

/**
 * showBackground draws a background behind the preview, which renders inside BilyTheme.
 */
@Preview(showBackground = true)
@Composable
fun ExpenseItemPreview() {
    BilyTheme {
    }
}

@Preview(showBackground = true)
@Composable
fun ExpenseItemWithQuantityPreview() {
    BilyTheme {
    }
}
