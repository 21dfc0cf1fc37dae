/*
 * Asks the user to confirm deleting an expense in a two-button alert dialog.
 */
package com.lantano.ui.screens.home.components.dialogs

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

@Composable
fun DeleteExpenseDialog(onDismiss: () -> Unit, onDeleteExpense: () -> Unit) {
    // Tapping outside the dialog and the cancel button both call onDismiss, and only the confirm
    // button calls onDeleteExpense. The dialog keeps no state, so the caller decides whether it
    // stays shown.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            Button(onClick = onDeleteExpense, content = ComposableSingletonsDeleteExpenseDialog.deleteButtonContent)
        },
        dismissButton = {
            TextButton(
                onClick = onDismiss,
                content = ComposableSingletonsDeleteExpenseDialog.cancelButtonContent
            )
        },
        title = ComposableSingletonsDeleteExpenseDialog.title,
        text = ComposableSingletonsDeleteExpenseDialog.text
    )
}
