/*
 * Shows a confirmation dialog asking whether to discard unsaved modifications, and reports the
 * choice through a single callback: true when the user confirms discarding, false when they cancel
 * or close the dialog.
 */
package com.lantano.ui.screens.expense.components.dialogs

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp
import com.lantano.R

/**
 * The dialog holds no visibility state of its own, so the caller decides whether it is composed
 * and must stop composing it after onDismiss fires.
 */
@Composable
fun ExitDialog(
    onDismiss: (Boolean) -> Unit
) {
    AlertDialog(
        onDismissRequest = { onDismiss(false) },
        confirmButton = {
            Button(
                onClick = { onDismiss(true) }
            ) {
                // The content description is null because the text beside the icon already labels
                // the button.
                Icon(
                    imageVector = ImageVector.vectorResource(R.drawable.outline_check_24),
                    contentDescription = null
                )
                Text(
                    text = stringResource(R.string.discard),
                    modifier = Modifier.padding(start = 8.dp)
                )
            }
        },
        dismissButton = {
            TextButton(
                onClick = { onDismiss(false) }
            ) {
                Text(stringResource(R.string.cancel))
            }
        },
        title = { Text(stringResource(R.string.are_you_sure)) },
        text = { Text(stringResource(R.string.modifications_won_t_be_saved)) }
    )
}
