/*
 * Renders an expense's split settings: a menu for choosing how the cost is divided, then one row
 * per user with a checkbox, a name and a control that depends on the split mode. All data comes in
 * from the caller and every edit goes back out through the three callbacks. The only state held
 * here is whether the menu is open. The split map says who takes part and what they entered, keyed
 * by user id as text. The repartition map supplies the computed amount per user. userList and
 * disambiguatedUserList are read by the same index, so the second must have at least as many
 * entries as the first.
 */
package com.lantano.ui.screens.expense.components

import android.icu.util.Currency
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.surfaceColorAtElevation
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp
import com.lantano.R
import com.lantano.billCalculationSystem.SplitMode
import com.lantano.billCalculationSystem.getSplitModeString
import com.lantano.data.User
import java.text.NumberFormat

/**
 * The caller must update split, repartition and splitMode in response to the callbacks; nothing
 * shown changes without that.
 */
@Composable
fun SplitExpenseSection(
    currency: Currency,
    userList: List<User>,
    disambiguatedUserList: List<String>,
    splitMode: SplitMode,
    split: Map<String, String>,
    repartition: Map<String, Double>,
    onUpdateSplitValue: (User, String) -> Unit,
    onEnableSplit: (User, Boolean) -> Unit,
    onSplitModeChanged: (SplitMode) -> Unit,
    modifier: Modifier = Modifier
) {
    // Menu open state is local and kept across recompositions by remember; it drives both the
    // DropdownMenu and the arrow rotation.
    var expanded by remember { mutableStateOf(false) }

    Card(modifier= modifier,
        colors = CardDefaults.elevatedCardColors(
            containerColor = MaterialTheme.colorScheme.surfaceColorAtElevation(2.dp)
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)) {

        Column(modifier= Modifier.padding(8.dp)) {

            Row(
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text= stringResource(R.string.split_mode),
                    modifier= Modifier
                        .weight(1f)
                        .padding(start= 16.dp)
                )
                // The Box gives the DropdownMenu an anchor, so the menu opens next to the button.
                Box(modifier = Modifier
                        .padding(horizontal= 12.dp),
                    contentAlignment = Alignment.TopStart,
                ) {

                    TextButton(onClick = { expanded= true }) {
                        Text(getSplitModeString(LocalContext.current, splitMode))
                        // The arrow turns 180 degrees while the menu is open, so it points up when
                        // expanded and down when closed.
                        Icon(
                            imageVector = ImageVector.vectorResource(R.drawable.outline_arrow_drop_down_24),
                            contentDescription= null,
                            modifier= Modifier
                                .rotate(if (expanded) 180F else 0F)
                        )
                    }

                    DropdownMenu(
                        expanded= expanded,
                        onDismissRequest = { expanded = false }
                    ) {

                        // Menu items follow the declaration order of SplitMode.entries. Choosing
                        // one reports the mode and closes the menu in the same click.
                        for (mode in SplitMode.entries) {
                            DropdownMenuItem(
                                onClick = {
                                    onSplitModeChanged(mode)
                                    expanded = false
                                },
                                text = {
                                    Text(
                                        getSplitModeString(context = LocalContext.current, mode),
                                        color= MaterialTheme.colorScheme.primary
                                    )
                                }
                            )
                        }
                    }
                }
            }

            // An inner card with a higher surface tone groups the per-user rows below the mode
            // selector.
            Card(modifier= Modifier,
                colors = CardDefaults.elevatedCardColors(
                    containerColor = MaterialTheme.colorScheme.surfaceColorAtElevation(8.dp)
                ),
                elevation = CardDefaults.cardElevation(defaultElevation = 0.dp)) {

                // Iterates over indices rather than users because the display name comes from the
                // parallel disambiguatedUserList at the same position.
                for(i in userList.indices) {

                    val userId= userList[i].id.toString()

                    // A user counts as included only when their id is a key in split, whatever
                    // value is stored for it.
                    val isActivated= split.containsKey(userId)

                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        modifier= Modifier
                            .fillMaxWidth()
                            .padding(start= 8.dp, end= 8.dp)
                    ) {

                        // Toggling only reports the new checked state; the box reflects it once
                        // the caller adds or removes the user's key in split.
                        Checkbox(
                            isActivated,
                            onCheckedChange = {
                                onEnableSplit(userList[i], it)
                            }
                        )

                        // Excluded users stay listed but are drawn at half opacity, and long names
                        // are cut to one line.
                        Text(
                            text = disambiguatedUserList[i],
                            maxLines = 1,
                            modifier = Modifier
                                .weight(1f)
                                .alpha(if (isActivated) 1F else .5F)
                        )

                        var amount = 0.0

                        when(splitMode) {
                            // In equal mode the share is read-only. A user missing from
                            // repartition is shown as zero.
                            SplitMode.Equally -> {
                                amount= repartition[userList[i].id.toString()] ?: 0.0

                                // The formatter uses the device's default locale for layout but
                                // takes its currency from the given code. For example, a code of
                                // EUR is shown with that currency's symbol. It is rebuilt for each
                                // row on every recomposition.
                                val currencyFormat = NumberFormat.getCurrencyInstance()
                                currencyFormat.currency = java.util.Currency.getInstance(currency.currencyCode)

                                Text(
                                    currencyFormat.format(amount),
                                    modifier= Modifier
                                        .align(Alignment.CenterVertically)
                                        .padding(end= 8.dp)
                                        .height(56.dp)
                                        .wrapContentHeight()
                                        .alpha(if(isActivated) 1F else .5F)
                                )
                            }

                            SplitMode.AsParts -> {

                                val defaultHeight = Modifier
                                    .height(56.dp)

                                // The stored text is parsed as a decimal and then truncated, so
                                // "2.7" becomes 2 parts. A missing or non-numeric entry becomes 0.
                                val parts= split[userList[i].id.toString()]?.toDoubleOrNull()?.toInt() ?: 0

                                amount= repartition[userList[i].id.toString()] ?: 0.0

                                // Parts are sent back as text through the same callback the amount
                                // mode uses, so split always stores strings.
                                PartSelector(
                                    currency, parts,
                                    amount,
                                    onPartChanged = {
                                        onUpdateSplitValue(userList[i], it.toString())
                                    },
                                    defaultHeight,
                                )
                            }

                            // In amount mode the raw text from split is passed on unparsed, so
                            // partial input typed by the user is kept as entered. The computed
                            // amount is passed alongside it.
                            SplitMode.AsAmount -> {

                                val defaultHeight = Modifier
                                    .height(56.dp)

                                val text= split[userList[i].id.toString()]

                                amount= repartition[userList[i].id.toString()] ?: 0.0

                                // The editor gets isActivated, unlike PartSelector, and forwards
                                // its text unchanged to onUpdateSplitValue.
                                AmountSelector(
                                    isActivated,
                                    currency,
                                    text,
                                    value = amount,
                                    onPartChanged = {
                                        onUpdateSplitValue(userList[i], it)
                                    },
                                    false,
                                    defaultHeight
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
