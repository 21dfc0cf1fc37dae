/*
 * Stores the bill-splitting state in a Preferences DataStore and reads it back as one
 * UserPreferences snapshot. That state is the users, expenses, bill amount, currency, and tax and
 * discount settings. Each save method writes only its own keys, inside a single edit transaction.
 * Users are stored as a set of JSON strings, expenses as one JSON array, and the discount mode as
 * JSON. fetchInitialPreferences runs the migration edit first, so older formats are rewritten
 * before mapUserPreferences decodes them with the current serializers, which would otherwise
 * throw.
 */
package com.lantano.data

import android.icu.util.Currency
import android.util.Log

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.doublePreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey

import com.lantano.billCalculationSystem.DiscountMode

import java.util.Locale

import kotlinx.coroutines.flow.first
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * Holds no cached state; every read and write goes through the injected DataStore.
 */
class UserPreferencesRepository(private val dataStore: DataStore<Preferences>) {
    /**
     * Keys for the saved values. This includes the list of users, the expenses, the total bill, the currency, and the
     * used taxes and discounts.
     */
    object PreferenceConstants {
        /**
         * These raw strings are also checked against stored user names during migration, so a user
         * named like one of them is not read as an expense key.
         */
        const val USERS_KEY = "users"
        const val BILL = "bill"
        const val EXPENSES = "expenses"
        const val CURRENCY = "currency"
        const val TAXES = "taxes"
        const val DISCOUNT_MODE = "discount_mode"
        const val TAXES_ENABLED = "taxes_enabled"
        const val DISCOUNT_ENABLED = "discount_enabled"
    }

    /**
     Preference values are stored as [Preferences.Key] objects, which need a reference to which type the values are.
     */
    private object PreferencesKeys {
        /**
         * USERS is a string set, so two users whose JSON is identical are stored once.
         */
        val USERS = stringSetPreferencesKey(PreferenceConstants.USERS_KEY)
        val BILL = doublePreferencesKey(PreferenceConstants.BILL)
        val EXPENSES = stringPreferencesKey(PreferenceConstants.EXPENSES)
        val CURRENCY = stringPreferencesKey(PreferenceConstants.CURRENCY)
        val TAXES = doublePreferencesKey(PreferenceConstants.TAXES)
        val DISCOUNT_MODE = stringPreferencesKey(PreferenceConstants.DISCOUNT_MODE)
        val TAXES_ENABLED = booleanPreferencesKey(PreferenceConstants.TAXES_ENABLED)
        val DISCOUNT_ENABLED = booleanPreferencesKey(PreferenceConstants.DISCOUNT_ENABLED)
    }

    /**
     * Fetches the preferences, returning them as [UserPreferences]. Default values are given in the case that a value
     * was not retrieved from the data store.
     * @see migrateLegacyPreferences
     */
    suspend fun fetchInitialPreferences(): UserPreferences {
        // Both steps run in sequence, so the mapping always sees data that has already been
        // migrated.
        migrateLegacyPreferences()
        return mapUserPreferences()
    }
    /**
     * Replaces the whole stored set rather than merging with it.
     */
    suspend fun saveUsers(users: List<User>) {
        dataStore.edit { preferences ->
            preferences[PreferencesKeys.USERS] = users.map { user ->
                Json.encodeToString(User.serializer(), user)
            }.toSet()
        }
    }

    /**
     * The full list is overwritten as one JSON string, so an empty list is stored as "[]".
     */
    suspend fun saveExpenses(expenses: List<Expense>) {
        dataStore.edit { preferences ->
            preferences[PreferencesKeys.EXPENSES] = Json.encodeToString(
                ListSerializer(Expense.serializer()), expenses)
        }
    }

    /**
     * Only the amount is kept; mapUserPreferences rebuilds the Bill from it and uses 0.0 when the
     * key is absent.
     */
    suspend fun saveBill(bill: Bill) {
        dataStore.edit { preferences ->
            preferences[PreferencesKeys.BILL] = bill.amount
        }
    }

    /**
     * Stored as the currency code so that Currency.getInstance can rebuild it on read.
     */
    suspend fun saveCurrency(currency: Currency) {
        dataStore.edit { preferences ->
            preferences[PreferencesKeys.CURRENCY] = currency.currencyCode
        }
    }

    /**
     * Both keys are set in the same edit, so they are committed together.
     */
    suspend fun saveTaxes(enabled: Boolean, value: Double) {
        dataStore.edit { preferences ->
            preferences[PreferencesKeys.TAXES_ENABLED] = enabled
            preferences[PreferencesKeys.TAXES] = value
        }
    }

    suspend fun saveDiscount(enabled: Boolean, discountMode: DiscountMode) {
        dataStore.edit { preferences ->
            preferences[PreferencesKeys.DISCOUNT_ENABLED] = enabled
            // Written with the reified encoder and read back with the matching reified decoder in
            // mapUserPreferences.
            preferences[PreferencesKeys.DISCOUNT_MODE] = Json.encodeToString(discountMode)
        }
    }
    /**
     * Migrate legacy preferences to the new standard. This should be called before mapUserPreferences has been run to
     * ensure that all older data formats are accounted for.
     */
    private suspend fun migrateLegacyPreferences() {
        // Detection and rewrite share one edit, so an exception anywhere inside it leaves the
        // stored data unchanged.
        dataStore.edit { preferences ->
            // Check if User data from before v2.0.0 exists
            val isLegacyUserPrefs = preferences[PreferencesKeys.USERS]?.let { userList ->
                if (userList.isNotEmpty()) {
                    try {
                        // Only the first element is test-decoded; if it parses, the whole set is
                        // treated as current. Older entries were plain names, which fail to parse
                        // as User JSON.
                        Json.decodeFromString(User.serializer(), userList.first())
                        // Preference exists but is already in the correct format.
                        false
                    } catch (e: SerializationException) {
                        // Preference is not yet migrated; serialization fails
                        true
                    }
                } else false
            } ?: false

            // Check if Expense data from before v2.1.0 exists
            val isLegacyExpensePrefs = preferences[PreferencesKeys.EXPENSES]?.let { expenseList ->
                if (expenseList.isNotEmpty()) {
                    try {
                        // Any SerializationException here marks the stored array as the older
                        // expense shape.
                        Json.decodeFromString(
                            ListSerializer(Expense.serializer()),
                            expenseList
                        )
                        // Preference exists but is already in the correct format.
                        false
                    } catch (e: SerializationException) {
                        // Preference is not yet migrated; serialization fails
                        true
                    }
                } else false
            } ?: false

            // User migration takes precedence. When it runs, expenses are rebuilt only from the
            // per-user keys, and the old EXPENSES value is overwritten.
            if (isLegacyUserPrefs || isLegacyExpensePrefs) {
                if (isLegacyUserPrefs) {
                    Log.i(TAG, "Preferences are legacy (before v2.0.0). Migrating.")

                    val newExpenses = mutableListOf<Expense>()

                    val newUsers = buildList {
                        preferences[PreferencesKeys.USERS]?.forEach { userName ->
                            val currentUser = User(userName.trim())
                            add(currentUser)

                            // this is how the users stored their expenses:
                            // { <user name: String>: <expense list: Json<List<LegacyExpense>> }
                            // Names that match other preference keys are not expense lists and are skipped.
                            if (userName !in listOf(PreferenceConstants.USERS_KEY, PreferenceConstants.BILL, PreferenceConstants.EXPENSES, PreferenceConstants.CURRENCY, PreferenceConstants.TAXES, PreferenceConstants.TAXES_ENABLED, PreferenceConstants.DISCOUNT_ENABLED)) {
                                // A user with no expense key decodes "[]" and adds nothing.
                                // Malformed JSON here throws, which aborts the entire edit.
                                newExpenses.addAll(
                                    Json.decodeFromString(ListSerializer(LegacyExpense.serializer()), preferences[stringPreferencesKey(userName)] ?: "[]").map {
                                        // Each legacy expense is attributed to its user and
                                        // converted with the stored tax rate, or 0.0 if no rate
                                        // was saved.
                                        Expense.fromLegacyExpense(currentUser, preferences[PreferencesKeys.TAXES] ?: 0.0, it)
                                    }
                                )

                                // Remove the old per-user expense data.
                                preferences.remove(stringPreferencesKey(userName))
                            }
                        }
                    }

                    // Written even when nothing was recovered, giving "[]".
                    preferences[PreferencesKeys.EXPENSES] = Json.encodeToString(
                        ListSerializer(Expense.serializer()), newExpenses)
                    // Once USERS is re-encoded as JSON, the first-element check passes on the next
                    // launch, so this branch runs only once.
                    preferences[PreferencesKeys.USERS] = newUsers.map { Json.encodeToString(User.serializer(), it) }.toSet()
                } else {
                    Log.i(TAG, "Preferences are legacy (after v2.0.0; before v2.1.0). Migrating.")
                    val newExpenses = mutableListOf<Expense>()

                    // If EXPENSES is absent nothing happens, but in that case the expense check
                    // above would already have been false.
                    preferences[PreferencesKeys.EXPENSES]?.let { oldExpenseList ->
                        try {
                            newExpenses.addAll(
                                Json.decodeFromString(
                                    ListSerializer(ExpenseLegacyV210.serializer()),
                                    oldExpenseList
                                ).map { it.toExpense() }
                            )
                        } catch (e: SerializationException) {
                            // Unreadable expenses are dropped.
                        }
                        // When decoding fails, the key is rewritten as "[]", so the old content is
                        // discarded and detection passes on the next launch.
                        preferences[PreferencesKeys.EXPENSES] = Json.encodeToString(
                            ListSerializer(Expense.serializer()), newExpenses)
                    }
                }
            }
        }
    }
    private suspend fun mapUserPreferences(): UserPreferences {
        // Takes a single snapshot from the data flow, so later writes are not reflected in the
        // returned object.
        val preferences = dataStore.data.first()
        val userList = preferences[PreferencesKeys.USERS]?.map {
            // Every entry must be User JSON, which the migration guarantees; any other entry makes
            // decoding throw.
            Json.decodeFromString(User.serializer(), it)
        } ?: listOf()
        val bill = Bill(preferences[PreferencesKeys.BILL] ?: 0.0)

        val newExpenseList = preferences[PreferencesKeys.EXPENSES]?.let { json ->
            Json.decodeFromString(ListSerializer(Expense.serializer()), json)
        } ?: listOf()

        // Rebuilds the Currency from its stored code; if none was saved, the currency of the
        // device's default locale is used.
        val currency = preferences[PreferencesKeys.CURRENCY]?.let {
            Currency.getInstance(it)
        } ?: Currency.getInstance(Locale.getDefault())
        // Defaults for keys that were never written are a tax rate of 14.975, both toggles
        // enabled, and the Amount discount mode.
        val taxes = preferences[PreferencesKeys.TAXES] ?: 14.975
        val taxesEnabled = preferences[PreferencesKeys.TAXES_ENABLED] ?: true
        val discountEnabled = preferences[PreferencesKeys.DISCOUNT_ENABLED] ?: true

        val discountMode = preferences[PreferencesKeys.DISCOUNT_MODE]?.let {
            Json.decodeFromString<DiscountMode>(it)
        } ?: DiscountMode.Amount

        // The lists are copied into mutable lists so the caller can edit the snapshot without
        // going back through the store.
        return UserPreferences(userList.toMutableList(), bill, newExpenseList.toMutableList(), currency, taxes, taxesEnabled, discountMode, discountEnabled)
    }


    companion object {
        /**
         * Tag for the migration log messages.
         */
        private const val TAG = "UserPreferencesRepository"
    }
}
