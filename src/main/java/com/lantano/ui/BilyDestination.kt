/*
 * Common contract for destinations: each exposes a route, which may be null.
 */
package com.lantano.ui

interface BilyDestination {
    val route: String?
}
