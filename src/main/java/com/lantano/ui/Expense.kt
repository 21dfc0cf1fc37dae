package com.lantano.ui

/**
 * Shares its name with com.lantano.data.Expense, so that class needs an explicit import.
 */
object Expense : BilyDestination{
    override val route: String = "expense"
}
