/*
 * Ways a tax can be given; percentage is the only one defined.
 */
package com.lantano.billCalculationSystem

enum class TaxMode {
    Percentage
}
