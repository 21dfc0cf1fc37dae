/*
 * Shows a card where the user turns a discount on, picks how it applies and types its amount. The
 * card stores no discount data of its own. The caller owns the enabled flag, the mode and the
 * value, and hears of each change through the three callbacks. So the card changes only when new
 * values are passed back in. Its one local state is whether the mode menu is open. Typed text goes
 * through sanitizeDecimalInput before it reaches the caller.
 */
package com.lantano.ui.screens.expense.components

import android.icu.util.Currency
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Box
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
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.material3.surfaceColorAtElevation
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.lantano.R
import com.lantano.billCalculationSystem.DiscountMode
import com.lantano.billCalculationSystem.getDiscountModeString
import com.lantano.ui.screens.expense.sanitizeDecimalInput

/**
 * discountMode and discountValue may be null; if either is null while the discount is enabled, the
 * revealed area is left empty.
 */
@Composable
fun DiscountExpenseSection(
    currency: Currency,
    discountEnabled: Boolean,
    discountMode: DiscountMode?,
    discountValue: String?,
    onDiscountEnabled: (Boolean) -> Unit,
    onDiscountModeChanged: (DiscountMode) -> Unit,
    onDiscountValueChanged: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Holds whether the menu is open and is kept across recompositions. The button sets it true,
    // and dismissing the menu or choosing an item sets it false. The arrow's rotation also reads
    // it. Because it uses remember rather than rememberSaveable, an open menu closes when the
    // activity is recreated.
    val expanded = remember {
        mutableStateOf(false)
    }
    // The container colour is surfaceColorAtElevation(2.dp), and the text field below uses the
    // same colour when unfocused, so the field blends into the card.
    Card(
        modifier = modifier,
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp),
        colors = CardDefaults.elevatedCardColors(
            containerColor = MaterialTheme.colorScheme.surfaceColorAtElevation(2.dp)
        )
    ) {
        Column(modifier = Modifier.padding(8.dp)) {
            Row (verticalAlignment = Alignment.CenterVertically) {
                Icon(
                    painter = painterResource(R.drawable.outline_loyalty_24),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(start=16.dp)
                        .size(14.dp),
                    tint = MaterialTheme.colorScheme.secondary
                )
                Text(
                    text = stringResource(R.string.add_discount),
                    modifier = Modifier.padding(
                        start = 8.dp
                    )
                )
                // The weighted spacer takes the free width, pushing the checkbox to the end of the
                // row.
                Spacer(Modifier.weight(1f))
                // Toggling only reports the new state; the tick changes once the caller passes
                // back an updated discountEnabled.
                Checkbox(
                    checked = discountEnabled,
                    onCheckedChange = onDiscountEnabled
                )
            }
            // The mode row and the value field animate in and out as discountEnabled changes.
            AnimatedVisibility(
                visible = discountEnabled
            ) {
                // Leaving the block early when mode or value is null means nothing is drawn inside
                // the animation. It also smart-casts both values to non-null for the rest of the
                // block.
                if (discountMode == null ||discountValue == null) return@AnimatedVisibility
                Column {
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text(
                            stringResource(R.string.discount_mode),
                            Modifier
                                .weight(1f)
                                .padding(start = 16.dp)
                        )
                        // The box wraps both the button and the menu so the menu opens next to the
                        // button that triggered it.
                        Box (
                            Modifier.padding(horizontal = 12.dp),
                            contentAlignment = Alignment.TopStart
                        ) {
                            TextButton(
                                onClick = { expanded.value = true }
                            ) {
                                Text(getDiscountModeString(LocalContext.current, discountMode))
                                // The arrow turns 180 degrees while the menu is open and points
                                // down again when it closes.
                                Icon(
                                    ImageVector.vectorResource(
                                        R.drawable.outline_arrow_drop_down_24),
                                    null,
                                    Modifier.rotate(if (expanded.value) 180f else 0f)
                                )
                            }
                            DropdownMenu(
                                expanded = expanded.value,
                                onDismissRequest = { expanded.value = false }
                            ) {
                                // Lists every DiscountMode in declaration order. Picking one
                                // reports it and closes the menu, and this happens even when the
                                // choice is already the current mode.
                                DiscountMode.entries.forEach { mode ->
                                    DropdownMenuItem(
                                        text = {
                                            Text(
                                                getDiscountModeString(LocalContext.current, mode),
                                                color = MaterialTheme.colorScheme.primary
                                            )
                                        },
                                        onClick = {
                                            onDiscountModeChanged(mode)
                                            expanded.value = false
                                        }
                                    )
                                }
                            }
                        }
                    }
                    // The field only ever shows discountValue. If the caller ignores
                    // onDiscountValueChanged, typed characters never appear.
                    TextField(
                        value = discountValue,
                        onValueChange = { onDiscountValueChanged(it.sanitizeDecimalInput()) },
                        Modifier
                            .fillMaxWidth()
                            .padding(bottom = 4.dp),
                        label = {
                            when (discountMode) {
                                // The label follows the mode, so switching modes relabels the same
                                // text without clearing it.
                                DiscountMode.Percentage -> Text(stringResource(R.string.discount_percentage))
                                DiscountMode.Amount -> Text(stringResource(R.string.discount_amount))
                            }
                        },
                        suffix = {
                            when (discountMode) {
                                // A percentage discount gets a "%" suffix after the number.
                                DiscountMode.Percentage -> Text("%")
                                // An amount discount gets the symbol of the currency passed in, so
                                // a currency whose symbol is "$" shows "$" after the number.
                                DiscountMode.Amount -> Text(currency.symbol)
                            }
                        },
                        keyboardOptions = KeyboardOptions(
                            keyboardType = KeyboardType.Number,
                            imeAction = ImeAction.Done
                        ),
                        colors = TextFieldDefaults.colors(
                            unfocusedContainerColor = MaterialTheme.colorScheme.surfaceColorAtElevation(2.dp)
                        )
                    )
                }
            }
        }
    }
}
