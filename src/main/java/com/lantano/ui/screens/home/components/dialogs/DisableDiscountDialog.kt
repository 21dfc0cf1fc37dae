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
 * Confirm calls onDismiss first and then onDisableDiscount, so the caller's hide logic runs on confirm
 * as well and the action runs after it. Back press or tapping outside calls only onDismiss, like
 * Cancel.
 */
@Composable
fun DisableDiscountDialog(
    onDisableDiscount: () -> Unit,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = ComposableSingletonsDisableDiscountDialog.title,
        text = ComposableSingletonsDisableDiscountDialog.text,
        confirmButton = {
            Button(
                onClick = {
                    onDismiss()
                    onDisableDiscount()
                },
                content = ComposableSingletonsDisableDiscountDialog.confirmButtonContent
            )
        },
        dismissButton = {
            TextButton(onClick = onDismiss, content = ComposableSingletonsDisableDiscountDialog.cancelButtonContent)
        },
        modifier = modifier
    )
}
