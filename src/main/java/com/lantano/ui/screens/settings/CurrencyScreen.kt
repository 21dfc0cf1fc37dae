/*
 * Lets the user pick a currency from a scrolling list. CurrencyScreen wraps a top bar with a back
 * button and a content area in a Scaffold. The content area shows the current currency, then one
 * card per entry of sortedCurrencySet. Tapping a card passes its Currency to onCurrencyChanged.
 * The screen keeps no state of its own: the caller must supply the new currency before the header
 * line changes. sortedCurrencySet is a top-level value, computed once when first read, using the
 * date at that moment.
 */
package com.lantano.ui.screens.settings

import android.icu.util.Currency
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.surfaceColorAtElevation
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.lantano.R
import com.lantano.ui.theme.BilyTheme
import java.util.Date

object CurrencyScreen { const val TAG = "HomeScreen" }

// Currencies that are legal tender right now, ordered by ISO code
val sortedCurrencySet = Currency.getAvailableCurrencies()
    .filter { Currency.isAvailable(it.currencyCode, Date(), Date()) }
    .sortedWith { a, b -> a.currencyCode.compareTo(b.currencyCode) }

/**
 * Only wires the two parts together. onBack goes to the top bar, while the current currency and
 * the change callback go to the content.
 */
@Composable
fun CurrencyScreen(
    onBack: () -> Unit,
    onCurrencyChanged: (Currency) -> Unit,
    currency: Currency
) {
    Scaffold(
        topBar = {
            CurrencyTopBar(
                onBack = onBack
            )
        },
        content = { contentPadding ->
            CurrencyContent(
                currency = currency,
                paddingValues = contentPadding,
                onCurrencyChanged = onCurrencyChanged
            )
        }
    )
}

@Composable
fun CurrencyContent(
    currency: Currency,
    paddingValues: PaddingValues,
    onCurrencyChanged: (Currency) -> Unit,
    modifier: Modifier = Modifier
) {
    // Only the Scaffold's top padding is applied here. The bottom inset is added to the list's own
    // content padding instead, so list items can scroll behind the system bar and the last item
    // can still scroll clear of it.
    Column(modifier = modifier.padding(top = paddingValues.calculateTopPadding())) {
        // The format string receives two arguments: the localized display name and the currency
        // symbol.
        Text(
            text = stringResource(R.string.currency_selected, currency.displayName, currency.symbol),
            modifier = Modifier.padding(16.dp)
        )

        LazyColumn(
            contentPadding = PaddingValues(
                start = 8.dp,
                top = 2.dp,
                end = 8.dp,
                bottom = WindowInsets.systemBars.asPaddingValues().calculateBottomPadding() + 16.dp
            ),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Each index maps straight into the sorted list. No entry is highlighted, even the one
            // matching the current currency.
            items(sortedCurrencySet.size) { index ->
                CurrencyItem(
                    currency = sortedCurrencySet[index],
                    onClick = onCurrencyChanged
                )
            }
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CurrencyTopBar(
    modifier: Modifier = Modifier,
    onBack: () -> Unit
) {
    TopAppBar(
        title = ComposableSingletonsCurrencyScreen.getTitleText(),
        modifier = modifier,
        navigationIcon = {
            IconButton(onClick = onBack, content = ComposableSingletonsCurrencyScreen.getBackIcon())
        }
    )
}

/**
 * One clickable card per currency that reports its own Currency through onClick. It shows the bold
 * ISO code in a fixed-width column, followed by the display name.
 */
@Composable
fun CurrencyItem(
    currency: Currency,
    modifier: Modifier = Modifier,
    onClick: (Currency) -> Unit
) {
    // Uses the 2dp tonal surface colour together with a matching 2dp shadow elevation.
    Card(
        onClick = { onClick(currency) },
        modifier = modifier.fillMaxWidth(),
        colors = CardDefaults.elevatedCardColors(
            containerColor = MaterialTheme.colorScheme.surfaceColorAtElevation(2.dp)
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
    ) {
        Row(
            modifier = Modifier
                .padding(horizontal = 16.dp, vertical = 8.dp)
                .heightIn(min = 32.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = currency.currencyCode,
                modifier = Modifier.width(with(LocalDensity.current) { 40.sp.toDp() }),
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.bodyLarge
            )
            // Long names stay on one line and end in an ellipsis instead of wrapping and making
            // the card taller.
            Text(
                text = currency.displayName,
                modifier = Modifier.padding(start = 8.dp),
                overflow = TextOverflow.Ellipsis,
                softWrap = false,
                maxLines = 1,
                style = MaterialTheme.typography.bodyLarge
            )
        }
    }
}

/**
 * Renders the whole screen with no-op callbacks and USD as the selected currency.
 */
@Preview(name = "Currency Item")
@Composable
fun CurrencyContentPreview() {
    BilyTheme {
        CurrencyScreen({}, {}, Currency.getInstance("USD"))
    }
}
