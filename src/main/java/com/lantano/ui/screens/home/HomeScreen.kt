package com.lantano.ui.screens.home

/**
 * Holds home-screen constants and is never instantiated.
 */
object HomeScreen {
    /**
     * Tag used for logging.
     */
    const val TAG = "HomeScreen"
}
