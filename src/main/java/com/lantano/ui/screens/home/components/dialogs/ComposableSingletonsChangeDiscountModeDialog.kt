/*
 * Holds the done and cancel button contents and a discount-mode title as composable lambdas built
 * once in object properties. The button lambdas take RowScope as receiver, so they can only run
 * inside a Row, for example a Material 3 Button's content slot.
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

internal object ComposableSingletonsChangeDiscountModeDialog {
  /**
   * The 8.dp start padding separates the done text from the check icon.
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

internal val title: @Composable () -> Unit = {
      Text( text = stringResource( id = R.string.change_discount_mode))

   }

}
