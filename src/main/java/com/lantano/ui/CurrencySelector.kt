/*
 * Singleton destination identified by the fixed route string "currency".
 */
package com.lantano.ui

object CurrencySelector : BilyDestination {
    override val route = "currency"
}
