/*
 * Renders a clickable card row with a name on the left and, on the right, either the amount
 * formatted in the given currency or, for an amount of -1, a warning icon whose tap shows a toast.
 */
package com.lantano.ui.screens.home.components

import android.icu.util.Currency
import android.widget.Toast
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Warning
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.lantano.R
import java.text.NumberFormat

@Composable
fun UserItem(name: String, amount: Double, currency: Currency, onClick: () -> Unit, modifier: Modifier = Modifier, colors: List<Color> = listOf()) {
    // Clicks anywhere on the card go to onClick, and colors, an empty list by default, is passed
    // on unchanged.
    ColoredCard(onClick = onClick, modifier = modifier, colors = colors) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .defaultMinSize(minHeight = 48.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = name,
                modifier = Modifier.padding(start = 16.dp),
                style = MaterialTheme.typography.bodyLarge,
            )
            // The weighted spacer takes up the free width, so the amount or the icon sits at the
            // right edge.
            Spacer(Modifier.weight(1f))
            // The device's default locale sets the digit grouping and symbol placement, while the
            // currency comes from the passed one, converted by its code to java.util.Currency; for
            // example, EUR under a US locale formats 12.5 as €12.50.
            val formatter = NumberFormat.getCurrencyInstance().apply {
                this.currency = java.util.Currency.getInstance(currency.currencyCode)
            }
            // An amount of -1 is shown as a warning button instead of a sum
            if (amount == -1.0) {
                // Context and message are read during composition because the click lambda is not
                // composable and cannot call stringResource itself.
                val context = LocalContext.current
                val message = stringResource(R.string.global_bill_inferior_sum_expenses)
                IconButton(
                    onClick = {
                        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
                    },
                    modifier = Modifier.padding(end = 12.dp)
                ) {
                    Icon(
                        Icons.Outlined.Warning, "warning"
                    )
                }
            } else {
                Text(
                    text = formatter.format(amount),
                    modifier = Modifier.padding(end = 16.dp),
                    textAlign = TextAlign.End,
                    style = MaterialTheme.typography.bodyLarge,
                )
            }
        }
    }
}
