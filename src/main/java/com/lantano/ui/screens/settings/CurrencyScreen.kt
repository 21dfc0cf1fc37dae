package com.lantano.ui.screens.settings

/**
 * TAG is a compile-time constant, inlined at each place it is used.
 */
object CurrencyScreen { const val TAG = "HomeScreen" }
