/*
 * Shows a count as "Nx" with minus and plus buttons; it holds no state, so the caller owns the
 * quantity, receives each proposed value through the callback and must pass it back before the
 * text changes.
 */
package com.lantano.ui.screens.expense.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.PreviewLightDark
import androidx.compose.ui.unit.dp
import com.lantano.ui.theme.BilyTheme

@Composable
fun QuantitySelector(
    quantity: Int,
    onQuantityChanged: (Int) -> Unit,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(
            horizontalAlignment = Alignment.End,
            modifier = Modifier.padding(end = 4.dp),
        ) {
            Text(String.format("%dx", quantity))
        }
        // Turned off at 1, so minus never asks for a value below 1; quantity 2 emits 1, and then
        // this button is disabled.
        IconButton(
            enabled = quantity > 1,
            onClick = { onQuantityChanged(quantity - 1) },
            modifier = Modifier.align(Alignment.CenterVertically)
        ) {
            Icon(
                Icons.Filled.Remove,
                contentDescription = "Minus one attendee",
            )
        }
        // Turned off at 9, so plus stops at 9; the bounds only gate the buttons, and a quantity
        // passed in outside 1..9 is still shown unchanged.
        IconButton(
            enabled = quantity < 9,
            onClick = { onQuantityChanged(quantity + 1) },
            modifier = Modifier.align(Alignment.CenterVertically)
        ) {
            Icon(Icons.Filled.Add, contentDescription = "Plus one attendee")
        }
    }
}

/**
 * Quantity 3 sits inside both bounds, so the preview shows both buttons enabled in light and dark
 * themes.
 */
@PreviewLightDark
@Composable
fun QuantitySelectorPreview() {
    BilyTheme {
        Scaffold() { paddingValues ->
            QuantitySelector(quantity = 3, onQuantityChanged = {})
        }
    }
}
