/*
 * Singleton navigation destination implementing BilyDestination, with the fixed route "home".
 */
package com.lantano.ui

object Home : BilyDestination {
    override val route = "home"
}
