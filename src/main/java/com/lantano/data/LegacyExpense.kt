/*
 * Serializable older expense record whose UUID id goes through UUIDSerializer and is randomly
 * generated when none is given.
 */
package com.lantano.data

import com.lantano.utils.UUIDSerializer
import java.util.UUID
import kotlinx.serialization.Serializable

@Serializable
data class LegacyExpense(
    val name: String,
    val amount: Double,
    val withTaxes: Boolean,
    @Serializable(UUIDSerializer::class)
    val id: UUID = UUID.randomUUID(),
)
