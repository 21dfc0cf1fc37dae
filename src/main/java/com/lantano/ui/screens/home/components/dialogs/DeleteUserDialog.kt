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
 * Yes calls only onDeleteUser, never onDismiss, so the caller must hide the dialog itself once
 * deletion is handled. Back press or tapping outside calls onDismiss, the same as No.
 */
@Composable
fun DeleteUserDialog(
    onDismiss: () -> Unit,
    onDeleteUser: () -> Unit
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = {
            Text(
                text = stringResource(R.string.delete_user),
                fontWeight = FontWeight.Bold,
                fontSize = 20.sp
            )
        },
        text = {
            Text(text = stringResource(R.string.are_you_sure_to_delete_user))

        },
        confirmButton = {
            Button(
                onClick = onDeleteUser
            ) {
                Text(stringResource(R.string.yes), fontSize = 18.sp)

            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text(stringResource(R.string.no), fontSize = 18.sp)
            }
        }
    )
}
