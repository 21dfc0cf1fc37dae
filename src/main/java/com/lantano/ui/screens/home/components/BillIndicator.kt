package com.lantano.ui.screens.home.components

import android.icu.util.Currency
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.res.stringResource
import com.lantano.R
import com.lantano.data.Bill
import java.text.NumberFormat

/**
 * Indicator that shows the global bill
 * E.g.
 *      Global bill
 *      € 231,80
 * @param currency Currency used to format the bill amount.
 * @param bill Current global bill.
 * @param onModifyBillClick Called when the bill amount is clicked.
 * @param modifier Modifier to be applied to the layout corresponding to the content.
 */
@Composable
fun BillIndicator(
    currency: Currency,
    bill: Bill,
    onModifyBillClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(text = stringResource(R.string.global_bill),
            modifier = Modifier.fillMaxWidth(),
            textAlign = TextAlign.Center)

        // Uses the default locale's currency format, so grouping, decimal marks and symbol
        // placement follow the device. Only the currency is replaced.
        val format = NumberFormat.getCurrencyInstance()
        // Converts the android.icu Currency to java.util.Currency through its ISO 4217 code,
        // because java.text formats take only the latter. getInstance throws for codes the runtime
        // does not know.
        format.currency = java.util.Currency.getInstance(currency.currencyCode)

        // The whole amount is the tap target for editing the bill.
        TextButton(onClick = onModifyBillClick,
            modifier = Modifier.padding(top = 4.dp)) {
            // Keeps titleLarge's other attributes and overrides only the size to 38sp and the
            // weight to bold.
            Text(text = AnnotatedString(format.format(bill.amount)),
                modifier = Modifier.fillMaxWidth(),
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.titleLarge.copy(
                    fontSize = 38.sp,
                    fontWeight = FontWeight.Bold
                )
            )
        }
    }
}
