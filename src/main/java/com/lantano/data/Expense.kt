/*
 * Models one serializable bill line: a unit price, a quantity, an optional discount and tax, and
 * how the total is shared among participants keyed by string. The total is worked out on each
 * read: the discount comes off the unit amount first, then tax is added, then the result is
 * multiplied by quantity. The repartition reads that total together with the split map, and the
 * comparison helpers leave out the random id.
 */
package com.lantano.data

import com.lantano.billCalculationSystem.DiscountMode
import com.lantano.billCalculationSystem.SplitMode
import com.lantano.billCalculationSystem.TaxMode
import com.lantano.utils.UUIDSerializer
import java.util.UUID
import kotlin.math.abs
import kotlin.math.max
import kotlinx.serialization.Serializable

@Serializable
data class Expense(
    val name: String?,
    val amount: Double,
    val quantity: Int,
    val splitMode: SplitMode,
    var split: Map<String, Double>,
    val withTaxes: Boolean,
    val withDiscount: Boolean,
    val taxMode: TaxMode? = null,
    val taxValue: Double? = null,
    val discountMode: DiscountMode? = null,
    val discountValue: Double? = null,
    @Serializable(with = UUIDSerializer::class)
    val id: UUID = UUID.randomUUID()
) {
    /**
     * With discount on and no discount mode, this throws. For example, 10 percent off 50 gives 45,
     * and a fixed 5 off 50 also gives 45.
     */
    private fun applyDiscount(amount: Double = this.amount): Double {
        if (!withDiscount) return amount
        val discountAmount = when (discountMode) {
            DiscountMode.Percentage -> discountValue!! * amount / 100
            DiscountMode.Amount -> discountValue!!
            else -> throw IllegalStateException()
        }
        return amount - discountAmount
    }

    /**
     * Only percentage tax is handled, so tax with any other or null mode throws. For example, 20
     * percent on 45 gives 54.
     */
    private fun applyTaxes(amount: Double): Double {
        if (!withTaxes) return amount
        return when (taxMode) {
            TaxMode.Percentage -> amount + taxValue!! * amount / 100
            else -> throw IllegalStateException()
        }
    }

    /**
     * Because the discount comes before tax, quantity 2 of 50 with 10 percent off and 20 percent
     * tax gives 2 × 54 = 108.
     */
    val total: Double get() = quantity.times(applyTaxes(applyDiscount()))

    val repartition: Map<String, Double>
        get() = when (splitMode) {
            // Each value is used as a weight over their sum, so {a: 1, b: 1} splits 108 into 54
            // each.
            SplitMode.Equally -> {
                // An empty split yields an empty map; a user marked 0.0 is left out and gets 0.0.
                split.mapValues { total * it.value / split.values.sum() }
            }

            // Shares follow the weights, so {a: 1, b: 2} on a total of 90 gives 30 and 60.
            SplitMode.AsParts -> {
                split.keys.associateWith { total * (split[it] ?: 1.0) / split.values.sum() }
            }

            SplitMode.AsAmount -> {
                // A value of -1.0 marks a participant who shares the remaining amount
                val numberForRemainder = split.values.filter { it == -1.0 }
                // The total is read once here, since every read of the property computes it again.
                val total = this.total
                val restAmount = split.values.filter { it != -1.0 }.sum()
                // Clamped at zero, so fixed amounts above the total leave nothing to share. For
                // example, a total of 100 with {a: 30, b: -1, c: -1} gives b and c 35 each.
                val remainder = max(total - restAmount, 0.0)
                split.mapValues {
                    if (it.value == -1.0) remainder / numberForRemainder.size
                    else it.value
                }
            }
        }

    /**
     * Whether the repartition adds up to the total, give or take Double rounding: shares of 0.1
     * and 0.2 add up to 0.30000000000000004, which is taken for 0.3.
     */
    fun isRepartitionEqualToTotal(): Boolean =
        abs(repartition.values.sum() - total) <= 1e-9 * max(1.0, abs(total))

    /**
     * Every field except id is compared, so two expenses with the same content but different ids
     * match. Data class equals would not, because it includes id.
     */
    fun isSimilarTo(other: Expense) = name == other.name &&
            amount == other.amount &&
            quantity == other.quantity &&
            splitMode == other.splitMode &&
            split == other.split &&
            withTaxes == other.withTaxes &&
            withDiscount == other.withDiscount &&
            taxMode == other.taxMode &&
            taxValue == other.taxValue &&
            discountMode == other.discountMode &&
            discountValue == other.discountValue

    /**
     * The default carries a fresh random id, which is why this uses isSimilarTo rather than
     * equality.
     */
    fun isDefault(): Boolean = isSimilarTo(default())

    companion object {
        fun default(): Expense = Expense(
            name = null,
            amount = 0.0,
            quantity = 1,
            splitMode = SplitMode.Equally,
            split = mapOf(),
            withTaxes = false,
            withDiscount = false,
        )
    }
}
