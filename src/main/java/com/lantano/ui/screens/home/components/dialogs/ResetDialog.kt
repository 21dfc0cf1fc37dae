/*
 * Shows a confirmation dialog whose confirm button calls onReset and whose cancel button, or a
 * dismiss request such as tapping outside, calls onDismiss. The title, body text and button labels
 * are prebuilt composable lambdas taken from ComposableSingletonsResetDialog.
 */
package com.lantano.ui.screens.home.components.dialogs

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

@Composable
fun ResetDialog(onDismiss: () -> Unit, onReset: () -> Unit) {
    // AlertDialog does not hide itself, so the caller must stop composing this dialog after either
    // callback fires.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { Button(onClick = onReset, content = ComposableSingletonsResetDialog.resetButtonContent) },
        dismissButton = { TextButton(onClick = onDismiss, content = ComposableSingletonsResetDialog.cancelButtonContent) },
        title = ComposableSingletonsResetDialog.title,
        text = ComposableSingletonsResetDialog.text
    )
}
