/*
 * Holds the currency screen's top-bar title, back-arrow icon and a preview as composable lambdas.
 * Each lambda is created once as a field, and its getter returns that same instance on every call.
 * CurrencyTopBar reads the title and icon through these getters instead of building new lambdas on
 * each recomposition.
 */
package com.lantano.ui.screens.settings

import android.icu.util.Currency
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import com.lantano.R
import java.util.Locale

object ComposableSingletonsCurrencyScreen {
    private val titleText: @Composable () -> Unit = {
        Text(text = stringResource(id = R.string.select_currency))
    }

    /**
     * The icon is tinted with the theme's primary colour, and its content description comes from a
     * string resource so accessibility services can read it aloud.
     */
    private val backIcon: @Composable () -> Unit = {
        Icon(
            imageVector = ImageVector.vectorResource(
                id = R.drawable.outline_arrow_back_24),
            contentDescription = stringResource(id = R.string.return_content_description),
            tint = MaterialTheme.colorScheme.primary)
    }

    // Currency screen with no-op callbacks and the default locale's currency
    private val previewContent: @Composable () -> Unit = {
        val onBack: () -> Unit = remember {
            { Unit }
        }
        val onCurrencySelected: (Currency) -> Unit = remember {
            { _: Currency -> }
        }
        CurrencyScreen(onBack, onCurrencySelected, Currency.getInstance(Locale.getDefault()))
    }

    fun getTitleText(): @Composable () -> Unit = titleText

    fun getBackIcon(): @Composable () -> Unit = backIcon

    fun getPreviewContent(): @Composable () -> Unit = previewContent
}
