/*
 * Draws a heading row: title text, a divider filling the remaining width, then a caller-supplied
 * icon button, all centered vertically.
 */
package com.lantano.ui.screens.home.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun SectionHeader(
    title: String,
    modifier: Modifier = Modifier,
    iconButton: @Composable () -> Unit,
) {
    Row(
        modifier = modifier.padding(start = 19.dp, end = 8.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = title,
            modifier = Modifier.padding(end = 8.dp),
            style = MaterialTheme.typography.titleMedium,
        )
        // Weight 1f gives the divider all the width left after the title and button, which pushes
        // the button to the row's end.
        HorizontalDivider(modifier = Modifier.weight(1f))
        // With no values provided, this just composes iconButton in place.
        CompositionLocalProvider(content = iconButton)
    }
}
