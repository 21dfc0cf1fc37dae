package com.lantano.data

/**
 * The global bill that the users split.
 */
data class Bill(val amount: Double)
