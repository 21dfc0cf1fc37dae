/*
 * How an expense is shared: evenly among selected users, by weighted parts, or by fixed amounts.
 */
package com.lantano.billCalculationSystem

enum class SplitMode {
    Equally,
    AsParts,
    AsAmount
}
