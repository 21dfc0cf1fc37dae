/*
 * Looks up the localized label for each discount mode. The amount mode shows the same as_amount
 * string as the amount split mode.
 */
@file:JvmName("DiscountModeKt")

package com.lantano.billCalculationSystem

import android.content.Context
import com.lantano.R

fun getDiscountModeString(context: Context, discountMode: DiscountMode): String {
    return when (discountMode) {
        DiscountMode.Percentage -> context.getString(R.string.percentage)
        DiscountMode.Amount -> context.getString(R.string.as_amount)
    }
}
