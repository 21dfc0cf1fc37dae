package com.lantano.ui.screens.home.components.dialogs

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
 * Holds the delete and cancel button contents, an are-you-sure title and a body text for removing
 * a user. Each is a composable lambda kept in an object property, so it is allocated once and
 * every caller shares that instance.
 */
internal object ComposableSingletonsDeleteUserDialog {
  /**
   * The icon's content description is null, so accessibility services read only the delete label.
   * The 8.dp start padding keeps that label clear of the icon.
   */
  internal val deleteButtonContent: @Composable RowScope.() -> Unit = {
      Icon(
      imageVector = ImageVector.vectorResource( id = R.drawable.outline_check_24),
      contentDescription = null

      )
      Text( text = stringResource( id = R.string.delete),
      modifier = Modifier.padding(start = 8.dp)
      )

   }

internal val cancelButtonContent: @Composable RowScope.() -> Unit = {
      Text( text = stringResource( id = R.string.cancel))

   }

internal val title: @Composable () -> Unit = {
      Text( text = stringResource( id = R.string.are_you_sure))

   }

internal val text: @Composable () -> Unit = {
      Text( text = stringResource( id = R.string.delete_user_section))

   }

}
