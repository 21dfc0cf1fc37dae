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
 * Each value captures nothing, so a single instance is reused wherever it is passed.
 */
internal object `ComposableSingletons$ChangeBillDialogKt` {
  /**
   * The Done text carries the label, so the icon stays undescribed for screen readers.
   */
  internal val `lambda$1765706036`: @Composable RowScope.() -> Unit = { ->
      Icon(
      imageVector = ImageVector.vectorResource( id = R.drawable.outline_check_24),
      contentDescription = null

      )
      Text( text = stringResource( id = R.string.done),
      modifier = Modifier.padding(start = 8.dp)
      )

   }

internal val `lambda$_472350779`: @Composable RowScope.() -> Unit = { ->
      Text( text = stringResource( id = R.string.cancel))

   }

/**
 * No RowScope receiver here, so these fit slots outside a row.
 */
internal val `lambda$_1243868512`: @Composable () -> Unit = { ->
      Text( text = stringResource( id = R.string.change_bill))

   }

internal val `lambda$1083835757`: @Composable () -> Unit = { ->
      Text( text = stringResource( id = R.string.bill_amount))

   }

}
