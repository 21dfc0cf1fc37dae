/*
 * Draws the expense screen's top app bar. The title text follows the edit flag, the subtotal is
 * formatted as currency when it is nonzero, and clicks on the close icon go to onNavigationClick.
 * It keeps no state of its own and redraws only from its parameters.
 */
package com.lantano.ui.screens.expense.components

import android.icu.util.Currency
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.lantano.R
import java.text.NumberFormat

/**
 * TopAppBar is experimental in Material 3, so this opt-in is needed to call it.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun EditOrAddExpenseScreenTopBar(
    isEdit: Boolean,
    currency: Currency,
    subtotal: Double,
    onNavigationClick: () -> Unit
) {
    TopAppBar(
        title = {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                Text(
                    text = if (isEdit)
                        stringResource(id = R.string.edit_expense)
                    else
                        stringResource(id = R.string.add_expense_title),
                    modifier = Modifier.weight(1f) // This will make the text take as much space as possible
                )
                // Only an exact 0.0 hides the subtotal, so negative amounts are still shown.
                if (subtotal != 0.0) {
                    // Separators and symbol placement follow the default locale, and the currency
                    // comes from the parameter. For example, 12.5 with EUR in a US locale gives
                    // "€12.50".
                    val subtotalText: String =
                        NumberFormat.getCurrencyInstance().apply {
                            // The formatter takes a java.util Currency, so the ICU currency is
                            // converted through its ISO code.
                            this.currency = java.util.Currency.getInstance(
                                currency.currencyCode
                            )
                        }
                            .format(subtotal)
                    Text(
                        text = subtotalText,
                        modifier = Modifier.padding(end = 8.dp)
                    )
                }
            }

        },
        navigationIcon = {
            IconButton(onClick = onNavigationClick) {
                // With a null description, screen readers give this button no label.
                Icon(
                    painter = rememberVectorPainter(image = Icons.Default.Close),
                    contentDescription = null
                )
            }
        }
    )
}
