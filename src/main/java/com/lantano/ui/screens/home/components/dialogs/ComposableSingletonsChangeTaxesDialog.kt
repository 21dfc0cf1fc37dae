/*
 * Supplies button contents, a title and a taxes amount label as composable lambdas created once in
 * object properties. Callers reuse the same instances across recompositions, and each string is
 * read with stringResource while composing.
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

internal object ComposableSingletonsChangeTaxesDialog {
  /**
   * This icon takes its content description from a string resource, so a screen reader announces
   * that description as well as the adjacent done label. The 8.dp start padding spaces the label
   * from the icon.
   */
  internal val doneButtonContent: @Composable RowScope.() -> Unit = {
      Icon(
      imageVector = ImageVector.vectorResource( id = R.drawable.outline_check_24),
      contentDescription = stringResource( id = R.string.change_taxes_content_description)

      )
      Text( text = stringResource( id = R.string.done),
      modifier = Modifier.padding(start = 8.dp)
      )

   }

internal val cancelButtonContent: @Composable RowScope.() -> Unit = {
      Text( text = stringResource( id = R.string.cancel))

   }

internal val title: @Composable () -> Unit = {
      Text( text = stringResource( id = R.string.change_taxes))

   }

internal val taxesAmountLabel: @Composable () -> Unit = {
      Text( text = stringResource( id = R.string.taxes_amount))

   }

}
