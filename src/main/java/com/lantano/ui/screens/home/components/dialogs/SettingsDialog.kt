/*
 * Shows a dialog listing the currency, tax and discount settings as tappable rows. SettingsDialog
 * holds no state: it renders the values it is given and passes taps and switch changes to the
 * caller's callbacks, so the caller must recompose it with new values to show any change. Each row
 * is drawn by SettingItem. A row with a switch that is turned off ignores taps on the row and dims
 * its text, but its switch stays usable.
 */
package com.lantano.ui.screens.home.components.dialogs

import android.icu.util.Currency
import androidx.annotation.DrawableRes
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.lantano.R
import com.lantano.billCalculationSystem.DiscountMode
import com.lantano.billCalculationSystem.getDiscountModeString

/**
 * isChecked defaults to true so that rows without a switch never count as disabled.
 */
@Composable
fun SettingItem(
    modifier: Modifier = Modifier,
    title: String,
    description: String,
    isChecked: Boolean = true,
    isCheckable: Boolean = false,
    onChecked: ((Boolean) -> Unit)? = null,
    onSettingsClick: () -> Unit,
    @DrawableRes iconResourceId: Int? = null
) {
    // For example, isCheckable=true with isChecked=false gives true, while isCheckable=false
    // always gives false whatever isChecked holds.
    val isDisabled = isCheckable && !isChecked
    // The disabled branch leaves out clickable, so onSettingsClick cannot fire while the switch is
    // off. IntrinsicSize.Min makes the row only as tall as its tallest child, which gives the
    // fillMaxHeight content and divider a bounded height to stretch to.
    val rowModifier = if (isDisabled) {
        modifier
            .fillMaxWidth()
            .height(IntrinsicSize.Min)
    } else {
        modifier
            .fillMaxWidth()
            .height(IntrinsicSize.Min)
            .clickable { onSettingsClick() }
    }
    Row(
        modifier = rowModifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Only the text column gets the 0.38 alpha, so the switch keeps full opacity and still
        // reads as usable for turning the setting back on.
        val contentModifier = if (isDisabled) {
            modifier
                .fillMaxHeight()
                .alpha(0.38f)
        } else {
            modifier.fillMaxHeight()
        }
        Column(
            modifier = contentModifier,
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start,
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically
            ) {
                if(iconResourceId != null) {
                    Icon(
                        painter = painterResource(iconResourceId),
                        contentDescription = null,
                        modifier = Modifier
                            .padding(end = 8.dp)
                            .size(14.dp),
                        tint = MaterialTheme.colorScheme.secondary
                    )
                } else {
                    // 22dp equals the 14dp icon plus its 8dp end padding, so titles line up
                    // whether or not an icon is given.
                    Spacer(modifier = Modifier.width(22.dp))
                }
                Text(
                    text = title,
                    style = MaterialTheme.typography.titleMedium,
                )
            }
            // The same 22dp start padding puts the description under the title text rather than
            // under the icon slot.
            Text(
                modifier = Modifier.padding(start = 22.dp),
                text = description,
                color = MaterialTheme.colorScheme.secondary,
                style = MaterialTheme.typography.labelMedium,
            )
        }
        // The divider and switch are added only for checkable rows. If onChecked is null,
        // Material3 shows the Switch without making it respond to input.
        if (isCheckable) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.Top
            ) {
                VerticalDivider(modifier = Modifier
                    .fillMaxHeight()
                    .padding(4.dp)
                    .width(1.dp))
                Switch(
                    checked = isChecked,
                    onCheckedChange = onChecked,
                    modifier = Modifier.padding(start = 8.dp)
                )
            }
        }
    }
}

/**
 * Tapping a row calls its click callback, for example to open an editor. Toggling a switch calls
 * the matching onTaxesChecked or onDiscountEnabled with the new Boolean.
 */
@Composable
fun SettingsDialog(
    currency: Currency,
    onCurrencyClick: () -> Unit,
    taxes: Double,
    isTaxesEnabled: Boolean,
    onTaxesClick: () -> Unit,
    onTaxesChecked: (Boolean) -> Unit,
    discountMode: DiscountMode,
    isDiscountEnabled: Boolean,
    onDiscountClick: () -> Unit,
    onDiscountEnabled: (Boolean) -> Unit,
    onDismiss: () -> Unit
) {
    // With Dialog's default properties, a back press or a tap outside the card calls onDismiss.
    // The dialog stays open until the caller stops composing it.
    Dialog(onDismissRequest = onDismiss) {
        Card() {
            // The currency row sets no isCheckable, so it is always clickable. The tax description
            // shows the raw Double followed by " %": 7.5 shows as "7.5 %" and 10.0 as "10.0 %".
            Column(
                modifier = Modifier.padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(4.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Currency select
                SettingItem(
                    title = stringResource(R.string.currency),
                    description = "${currency.displayName} (${currency.symbol})",
                    onSettingsClick = onCurrencyClick
                )
                // Taxes
                SettingItem(
                    title = stringResource(R.string.taxes),
                    description = "$taxes %",
                    isChecked = isTaxesEnabled,
                    isCheckable = true,
                    onChecked = onTaxesChecked,
                    onSettingsClick = onTaxesClick,
                    iconResourceId = R.drawable.outline_account_balance_24
                )
                // The discount description comes from getDiscountModeString, called with the
                // current composition's Context and the given mode.
                SettingItem(
                    title = stringResource(R.string.discount),
                    description = getDiscountModeString(LocalContext.current, discountMode),
                    isChecked = isDiscountEnabled,
                    isCheckable = true,
                    onChecked = onDiscountEnabled,
                    onSettingsClick = onDiscountClick,
                    iconResourceId = R.drawable.outline_loyalty_24
                )
            }
        }
    }
}
