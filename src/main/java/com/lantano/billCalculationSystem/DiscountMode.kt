/*
 * Whether a discount is given as a percentage or a fixed amount.
 */
package com.lantano.billCalculationSystem

enum class DiscountMode {
    Percentage,
    Amount
}
