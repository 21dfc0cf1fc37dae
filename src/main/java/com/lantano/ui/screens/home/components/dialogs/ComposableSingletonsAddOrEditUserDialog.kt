/*
 * Supplies fixed dialog content as composable lambdas held in object properties: a done button, a
 * cancel button and a username label. Each lambda is created once, so every caller gets the same
 * instance rather than a new lambda on each recomposition.
 */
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

internal object ComposableSingletonsAddOrEditUserDialog {
  /**
   * The RowScope receiver fits a Row-based slot such as a Material 3 Button's content. The 8.dp
   * start padding keeps the done label off the check icon.
   */
  internal val doneButtonContent: @Composable RowScope.() -> Unit = {
      Icon(
      imageVector = ImageVector.vectorResource( id = R.drawable.outline_check_24),
      contentDescription = null

      )
      Text( text = stringResource( id = R.string.done),
      modifier = Modifier.padding(start = 8.dp)
      )

   }

internal val cancelButtonContent: @Composable RowScope.() -> Unit = {
      Text( text = stringResource( id = R.string.cancel))

   }

internal val usernameLabel: @Composable () -> Unit = {
      Text( text = stringResource( id = R.string.username))

   }

}
