/*
 * Draws a card for turning tax on or off for an expense and, when on, for entering a tax
 * percentage. All state is hoisted: the caller owns the enabled flag, tax mode and tax text, and
 * gets changes back only through the two callbacks. Ticking the checkbox reports the new flag, and
 * the caller must pass it back for the text field to animate in. Each edit to the field is
 * sanitized before it reaches the caller.
 */
package com.lantano.ui.screens.expense.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.material3.surfaceColorAtElevation
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.lantano.R
import com.lantano.billCalculationSystem.TaxMode
import com.lantano.ui.screens.expense.sanitizeDecimalInput

/**
 * Shows nothing new until the caller feeds updated taxEnabled and taxValue back in, since the
 * checkbox and text field read only these parameters.
 */
@Composable
fun TaxExpenseSection(
    taxEnabled: Boolean,
    taxMode: TaxMode?,
    taxValue: String?,
    onTaxEnabled: (Boolean) -> Unit,
    onTaxValueChanged: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The card colour uses the 2.dp elevation tint, the same one given to the text field container
    // below.
    Card(
        modifier = modifier,
        colors = CardDefaults.elevatedCardColors(
            containerColor = MaterialTheme.colorScheme.surfaceColorAtElevation(2.dp)
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp),
    ) {
        Column (
            modifier = Modifier.padding(8.dp),
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically
            ) {
                // A null contentDescription makes screen readers skip the icon.
                Icon(
                    painter = painterResource(R.drawable.outline_account_balance_24),
                    contentDescription = null,
                    modifier = Modifier.padding(start = 16.dp).size(14.dp),
                    tint = MaterialTheme.colorScheme.secondary
                )
                Text(
                    text = stringResource(R.string.add_taxes),
                    modifier = Modifier
                        .padding(start = 8.dp)
                )
                // The weighted spacer takes the leftover width, pushing the checkbox to the row's
                // end.
                Spacer(modifier = Modifier.weight(1f))
                Checkbox(
                    checked = taxEnabled,
                    onCheckedChange = onTaxEnabled
                )
            }

            // When taxEnabled turns false, the field animates out rather than vanishing at once.
            AnimatedVisibility(taxEnabled) {
                // If taxValue or taxMode is null, the block draws nothing, even while enabled;
                // taxMode is not otherwise read here.
                if (taxValue == null) return@AnimatedVisibility
                if (taxMode == null) return@AnimatedVisibility
                TextField(
                    value = taxValue,
                    onValueChange = { onTaxValueChanged(it.sanitizeDecimalInput()) },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = 4.dp),
                    label = { Text("Tax") },
                    suffix = { Text("%") },
                    keyboardOptions = KeyboardOptions(
                        capitalization = KeyboardCapitalization.Sentences,
                        keyboardType = KeyboardType.Decimal,
                        imeAction = ImeAction.Done,
                    ),
                    colors = TextFieldDefaults.colors(
                        unfocusedContainerColor = MaterialTheme.colorScheme.surfaceColorAtElevation(2.dp)
                    )
                )
            }
        }
    }
}
