/*
 * Shows a top app bar with an empty title whose only action is an overflow button that opens a
 * dropdown of three commands. Whether the menu is open is kept as remembered state inside the
 * bar's actions slot. Each item closes the menu and then calls the callback passed in for it, so
 * the calling screen decides what each command does.
 */
package com.lantano.ui.screens.home.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Receipt
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.MenuDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue

/**
 * The opt-in is required because Material 3 marks TopAppBar as experimental.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BilyTopAppBar(
    onModifyBillClick: () -> Unit,
    onResetClick: () -> Unit,
    onSettingsClick: () -> Unit,
) {
    TopAppBar(
        title = { },
        actions = {
            var menuExpanded by remember { mutableStateOf(false) }
            IconButton(onClick = { menuExpanded = true }) {
                // The button shows only an icon, so this description is what accessibility
                // services announce.
                Icon(Icons.Default.MoreVert, contentDescription = "More options")
            }
            if (menuExpanded) {
                // The menu is composed only while menuExpanded is true, which is why expanded is
                // fixed at true. A dismiss request clears the flag and removes the menu from
                // composition.
                DropdownMenu(
                    expanded = true,
                    onDismissRequest = { menuExpanded = false },
                ) {
                    // The colors are built once per menu composition and shared by all three
                    // items, so text and icons use the primary color instead of the menu defaults.
                    val menuItemColors =
                        MenuDefaults.itemColors().copy(
                            textColor = MaterialTheme.colorScheme.primary,
                            leadingIconColor = MaterialTheme.colorScheme.primary,
                        )

                    // The flag is cleared before the callback runs, so choosing an item always
                    // closes the menu. The icon's null description marks it as decorative, since
                    // the text already labels the item.
                    DropdownMenuItem(
                        text = { Text("Modify bill") },
                        onClick = {
                            menuExpanded = false
                            onModifyBillClick()
                        },
                        leadingIcon = { Icon(Icons.Default.Receipt, contentDescription = null) },
                        colors = menuItemColors,
                    )
                    // Works the same way as the item above, calling onResetClick.
                    DropdownMenuItem(
                        text = { Text("Reset") },
                        onClick = {
                            menuExpanded = false
                            onResetClick()
                        },
                        leadingIcon = { Icon(Icons.Default.Refresh, contentDescription = null) },
                        colors = menuItemColors,
                    )
                    // Works the same way, calling onSettingsClick.
                    DropdownMenuItem(
                        text = { Text("Settings") },
                        onClick = {
                            menuExpanded = false
                            onSettingsClick()
                        },
                        leadingIcon = { Icon(Icons.Default.Settings, contentDescription = null) },
                        colors = menuItemColors,
                    )
                }
            }
        }
    )
}
