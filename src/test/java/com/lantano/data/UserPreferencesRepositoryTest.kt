/*
 * Checks fetchInitialPreferences on an empty store, on stored users and expenses that read back
 * unchanged, and on stored expenses that cannot be read. In the last case the bad expenses are
 * dropped from the result and the stored key is rewritten to an empty JSON list.
 */
package com.lantano.data

import android.icu.util.Currency
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.lantano.billCalculationSystem.DiscountMode
import com.lantano.equalExpense
import com.lantano.newStore
import com.lantano.seed
import java.util.Locale
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

/** The repository's own branches, on a DataStore of its own. */
@RunWith(AndroidJUnit4::class)
class UserPreferencesRepositoryTest {
    /**
     * JUnit builds a new instance for each test, so each test gets a new store.
     */
    private val store = newStore()
    private val repository = UserPreferencesRepository(store)

    /**
     * Applies the block in one edit and returns the Preferences that the edit produced, as a
     * snapshot to compare with the store after a fetch.
     */
    private fun stored(fill: MutablePreferences.() -> Unit): Preferences = runBlocking {
        store.edit { it.fill() }
    }

    @Test
    fun nothingStoredGivesTheDefaults() = runBlocking {
        val preferences = repository.fetchInitialPreferences()
        // An empty store yields these defaults, with the currency taken from the default locale.
        assertEquals(
            UserPreferences(
                mutableListOf(), Bill(0.0), mutableListOf(), Currency.getInstance(Locale.getDefault()),
                14.975, true, DiscountMode.Amount, true,
            ),
            preferences,
        )
    }

    @Test
    fun currentDataIsLeftAsItIs() = runBlocking {
        val ann = User("Ann")
        val before = stored { seed(listOf(ann), listOf(equalExpense("Tea", 2.0, ann)), 9.0) }
        val preferences = repository.fetchInitialPreferences()
        // Equality with the snapshot taken before the fetch shows the fetch wrote nothing back.
        assertEquals(before, store.data.first())
        assertEquals(listOf(ann), preferences.users)
        assertEquals(listOf("Tea"), preferences.expenses.map { it.name })
    }

    @Test
    fun expensesThatNoFormReadsAreDropped() = runBlocking {
        stored {
            seed(listOf(User("Ann")))
            // An expense with only a name, stored as raw JSON.
            this[stringPreferencesKey("expenses")] = """[{"name":"Tea"}]"""
        }
        assertEquals(listOf<Expense>(), repository.fetchInitialPreferences().expenses)
        // The unreadable entry is cleared from the stored value too, not just left out of the
        // result.
        assertEquals("[]", store.data.first()[stringPreferencesKey("expenses")])
    }
}
