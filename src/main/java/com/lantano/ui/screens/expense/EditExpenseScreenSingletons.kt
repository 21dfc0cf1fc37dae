/*
 * Holds a shared composable lambda for the content of a done button: a check icon followed by a
 * padded label. Being a val inside an object, it is created once, so every use refers to the same
 * lambda instance.
 */
package com.lantano.ui.screens.expense

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp

import com.lantano.R

/**
 * The RowScope receiver matches the content slot type of Material 3 buttons.
 */
object EditExpenseScreenSingletons {
    // Content of the "done" button: check icon followed by the label.
    val doneButtonLambda: @Composable (RowScope.() -> Unit) =
        {
            Icon(imageVector = ImageVector.vectorResource(R.drawable.outline_check_24), null)
            Text(text = stringResource(R.string.done), modifier = Modifier.padding(start = 4.dp))
        }
}
