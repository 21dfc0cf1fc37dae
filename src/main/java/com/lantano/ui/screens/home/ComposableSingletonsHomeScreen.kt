/*
 * Holds composable lambdas that the home screen passes as slot content to a button, dropdown items
 * and icon buttons, so each call site reuses one shared instance. Each lambda reads its text or
 * icon from resources and its color from the current MaterialTheme only when it is invoked, so it
 * must run inside a composition that is wrapped in a theme.
 */
package com.lantano.ui.screens.home

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.lantano.R

/**
 * Reusable composable content used by the home screen.
 */
object ComposableSingletonsHomeScreen {
    /**
     * This is the RowScope content of the floating add-expense Button. The icon has no content
     * description because the text next to it already labels the action.
     */
    internal val addExpenseButtonContent: @Composable (RowScope.() -> Unit) = {
        Icon(
            painter = painterResource(R.drawable.add_expense_filled_24),
            contentDescription = null
        )
        Text(
            text = stringResource(R.string.add_expense_title),
            modifier = Modifier.padding(start = 4.dp)
        )
    }

    internal val deleteExpenseLabel: @Composable (() -> Unit) = {
        Text(text = stringResource(R.string.delete),
            color = MaterialTheme.colorScheme.primary)
    }

    internal val editExpenseLabel: @Composable (() -> Unit) = {
        Text(text = stringResource(R.string.edit),
            color = MaterialTheme.colorScheme.primary)
    }
    /**
     * Renders the same text and color as deleteExpenseLabel, but it is a separate value, so
     * changing one does not change the other.
     */
    internal val deleteUserLabel: @Composable (() -> Unit) = {
        Text(
            text = stringResource(R.string.delete),
            color = MaterialTheme.colorScheme.primary,
        )
    }
    internal val editUserLabel: @Composable (() -> Unit) = {
        Text(
            text = stringResource(R.string.edit),
            color = MaterialTheme.colorScheme.primary,
        )
    }
    /**
     * Unlike the add-expense icon, this one has a content description because it is shown alone
     * inside an IconButton, with no text label.
     */
    internal val addUserIcon: @Composable () -> Unit = {
        Icon(
            painterResource(R.drawable.add_user_filled_24),
            contentDescription = stringResource(R.string.add_new_user),
            tint = MaterialTheme.colorScheme.primary
        )
    }
}
