/*
 * Gives every Context the same Preferences DataStore, the user_preferences file that the
 * preferencesDataStore delegate creates once.
 */
package com.lantano

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

private val Context.userPreferencesDataStore: DataStore<Preferences> by preferencesDataStore(name = "user_preferences")

/**
 * The app's Preferences DataStore, one per process.
 */
fun Context.getDataStore(): DataStore<Preferences> = userPreferencesDataStore
