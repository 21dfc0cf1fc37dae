/*
 * Holds an expense in a serializable shape and converts it into an Expense by passing every field
 * across unchanged. The id is written and read through UUIDSerializer.
 */
package com.lantano.data

import com.lantano.billCalculationSystem.DiscountMode
import com.lantano.billCalculationSystem.SplitMode
import com.lantano.billCalculationSystem.TaxMode
import com.lantano.utils.UUIDSerializer
import java.util.UUID
import kotlinx.serialization.Serializable

/**
 * Defaulted fields may be missing from serialized input; a record with no id gets a fresh random
 * UUID at each decode.
 */
@Serializable
data class ExpenseLegacyV210(
    val name: String?,
    val amount: Double,
    val quantity: Int = 1,
    val splitMode: SplitMode,
    val split: Map<String, Double>,
    val withTaxes: Boolean,
    val withDiscount: Boolean,
    val taxMode: TaxMode? = null,
    val taxValue: Double? = null,
    val discountMode: DiscountMode? = null,
    val discountValue: Double? = null,
    @Serializable(with = UUIDSerializer::class)
    val id: UUID = UUID.randomUUID()
) {
    // Function to map the legacy expense to the new structure
    fun toExpense(): Expense {
        // The id is passed on rather than regenerated, so the converted expense keeps the identity
        // the stored record had.
        return Expense(
            name = name,
            amount = amount,
            quantity = quantity,
            splitMode = splitMode,
            split = split,
            withTaxes = withTaxes,
            withDiscount = withDiscount,
            taxMode = taxMode,
            taxValue = taxValue,
            discountMode = discountMode,
            discountValue = discountValue,
            id = id
        )
    }
}
