package com.lantano.ui.screens.home.components.dialogs

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.lantano.R

/**
 * Delete calls only onDeleteUser, never onDismiss, so the caller must hide the dialog itself once
 * deletion is handled. Back press or tapping outside calls onDismiss, the same as Cancel.
 */
@Composable
fun DeleteUserDialog(
    onDismiss: () -> Unit,
    onDeleteUser: () -> Unit
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = ComposableSingletonsDeleteUserDialog.title,
        text = ComposableSingletonsDeleteUserDialog.text,
        confirmButton = {
            Button(
                onClick = onDeleteUser,
                content = ComposableSingletonsDeleteUserDialog.deleteButtonContent
            )
        },
        dismissButton = {
            TextButton(onClick = onDismiss, content = ComposableSingletonsDeleteUserDialog.cancelButtonContent)
        }
    )
}
