/*
 * Shows a Material 3 alert dialog that either creates a User or edits the one passed in. The typed
 * name lives in local remembered state and is merged into a copy of the user only when the confirm
 * button is pressed. Dismissing or cancelling just calls onDismiss and discards the typed text.
 */
package com.lantano.ui.screens.home.components.dialogs

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import com.lantano.R
import com.lantano.data.User

/**
 * Passing null opens the add variant; the caller receives the result only through onAddOrEditUser.
 */
@Composable
fun AddOrEditUserDialog(
    user: User?,
    onAddOrEditUser: (User) -> Unit,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Only picks the title text; the confirm path is the same for adding and editing.
    val isEdit = user != null
    // A new user starts with an empty username; for an existing user, the fields other than
    // username are kept because confirm copies this object.
    val newUser = remember { mutableStateOf(user ?: User(username = "")) }
    val newUserName =
        remember { mutableStateOf(newUser.value.username) }

    // Confirm calls onDismiss first and then passes the copy with the typed name, so a blank field
    // yields a blank username.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            Button(
                onClick = {
                    onDismiss()
                    onAddOrEditUser(newUser.value.copy(username = newUserName.value))
                },
                content = ComposableSingletonsAddOrEditUserDialog.doneButtonContent
            )
        },
        modifier = modifier,
        dismissButton = {
            TextButton(
                onClick = onDismiss,
                content = ComposableSingletonsAddOrEditUserDialog.cancelButtonContent
            )
        },
        title = {
            Text(
                text =
                if (isEdit) stringResource(R.string.edit_user)
                else stringResource(R.string.add_new_user)
            )
        },
        text = {
            TextField(
                value = newUserName.value,
                onValueChange = { newUserName.value = it },
                modifier = Modifier.fillMaxWidth(),
                label = ComposableSingletonsAddOrEditUserDialog.usernameLabel,
                keyboardOptions = KeyboardOptions(
                    capitalization = KeyboardCapitalization.Words,
                    keyboardType = KeyboardType.Text,
                    imeAction = ImeAction.Done
                )
            )
        }
    )
}
