/*
 * Looks up the localized label for each split mode. The when has no else branch, so any new mode
 * must get a label here before the code compiles.
 */
@file:JvmName("SplitModeKt")

package com.lantano.billCalculationSystem

import android.content.Context
import com.lantano.R

fun getSplitModeString(context: Context, splitMode: SplitMode): String {
    return when(splitMode) {
        SplitMode.Equally -> context.getString(R.string.equally)
        SplitMode.AsParts -> context.getString(R.string.as_parts)
        SplitMode.AsAmount -> context.getString(R.string.as_amount)
    }
}
