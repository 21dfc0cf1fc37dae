/*
 * Shows an alert dialog in which the user picks a DiscountMode from a dropdown and reports it only
 * on confirmation. The pending choice lives in local remembered state seeded from the passed mode.
 * The dropdown writes to that state, the confirm button hands it to onDiscountModeChanged, and
 * cancel or an outside tap only call onDismiss. The dialog never hides itself, so the caller must
 * stop composing it in response to either callback.
 */
package com.lantano.ui.screens.home.components.dialogs

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import com.lantano.R
import com.lantano.billCalculationSystem.DiscountMode
import com.lantano.billCalculationSystem.getDiscountModeString

/**
 * Dialog for changing the discount mode.
 *
 * This dialog provides a dropdown menu for selecting a [DiscountMode] and
 * buttons to confirm or cancel the change.
 *
 * @param discountMode The current discount mode.
 * @param onDiscountModeChanged Callback invoked when the discount mode is changed.
 * @param onDismiss Callback invoked when the dialog is dismissed.
 * @param modifier Modifier for the dialog.
 */
@Composable
fun ChangeDiscountModeDialog(
    discountMode: DiscountMode,
    onDiscountModeChanged: (DiscountMode) -> Unit,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Because remember has no key, discountMode is read only on first composition, so a new value
    // passed while the dialog stays shown does not reset the pending choice.
    val mode = remember { mutableStateOf(discountMode) }
    // This one flag both opens the menu and flips the arrow icon, so the two always agree.
    val expanded = remember { mutableStateOf(false) }
    // Confirming reports mode.value even if it equals the starting mode, so a caller that only
    // wants real changes must compare the values itself.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            Button(onClick = { onDiscountModeChanged(mode.value) }, content = ComposableSingletonsChangeDiscountModeDialog.doneButtonContent)
        },
        modifier = modifier,
        dismissButton = {
            TextButton(onClick = onDismiss, content = ComposableSingletonsChangeDiscountModeDialog.cancelButtonContent)
        },
        title = ComposableSingletonsChangeDiscountModeDialog.title,
        text = {
            Column {
                Text(stringResource(R.string.change_discount_mode_hint))
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(stringResource(R.string.discount_mode), modifier = Modifier.weight(1f))
                    // The Box anchors the dropdown menu to the button, so the menu opens from the
                    // button's position.
                    Box {
                        // The button label shows the pending choice rather than discountMode, so
                        // it updates as soon as an item is picked.
                        TextButton(onClick = { expanded.value = true }) {
                            Text(
                                getDiscountModeString(
                                    LocalContext.current,
                                    mode.value
                                )
                            )
                            // The arrow turns 180 degrees while the menu is open, so it points up
                            // when open and down when closed.
                            Icon(
                                imageVector = ImageVector.vectorResource(R.drawable.outline_arrow_drop_down_24),
                                contentDescription = null,
                                modifier = Modifier.rotate(if (expanded.value) 180f else 0f)
                            )
                        }
                        // Tapping outside the menu only closes it and leaves the pending choice
                        // unchanged.
                        DropdownMenu(expanded = expanded.value, onDismissRequest = {
                            expanded.value = false
                        },
                            modifier = Modifier) {
                            // Every DiscountMode entry gets one item, in declaration order, with
                            // no mark on the current choice.
                            for (m in DiscountMode.entries) {
                                // A pick sets the pending mode and collapses the menu in the same
                                // click.
                                DropdownMenuItem(
                                    { Text(
                                        getDiscountModeString(
                                            LocalContext.current,
                                            m
                                        ), color = MaterialTheme.colorScheme.primary) },
                                    onClick = { mode.value = m; expanded.value = false })
                            }
                        }
                    }
                }
            }
        }
    )
}
