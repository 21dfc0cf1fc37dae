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
 * Confirm runs onDismiss before onDisableTaxes, so both buttons hide the dialog and onDisableTaxes
 * needs no hide step of its own. Back press or tapping outside calls only onDismiss, so taxes stay
 * enabled.
 */
@Composable
fun DisableTaxesDialog(
    onDisableTaxes: () -> Unit,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = ComposableSingletonsDisableTaxesDialog.title,
        text = ComposableSingletonsDisableTaxesDialog.text,
        confirmButton = {
            Button(
                onClick = {
                    onDismiss()
                    onDisableTaxes()
                },
                content = ComposableSingletonsDisableTaxesDialog.confirmButtonContent
            )
        },
        dismissButton = {
            TextButton(onClick = onDismiss, content = ComposableSingletonsDisableTaxesDialog.cancelButtonContent)
        },
        modifier = modifier

    )
}
