package com.lantano.ui.screens.home.components.dialogs

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.lantano.R

/**
 * Yes calls onDismiss first and then onDisableDiscount, so the caller's hide logic runs on confirm
 * as well and the action runs after it. Back press or tapping outside calls only onDismiss, like
 * No.
 */
@Composable
fun DisableDiscountDialog(
    onDisableDiscount: () -> Unit,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = {
            Text(
                text = stringResource(R.string.disable_discount),
                fontWeight = FontWeight.Bold,
                fontSize = 20.sp
            )
        },
        text = {
            Text(text = stringResource(R.string.are_you_sure_to_disable_discount))

        },
        confirmButton = {
            Button(
                onClick = {
                    onDismiss()
                    onDisableDiscount()
                }
            ) {
                Text(stringResource(R.string.yes), fontSize = 18.sp)

            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text(stringResource(R.string.no), fontSize = 18.sp)
            }
        },
        modifier = modifier
    )
}
