/*
 * Serializable user record whose id goes through UUIDSerializer and defaults to a random UUID.
 */
package com.lantano.data

import com.lantano.utils.UUIDSerializer
import java.util.UUID
import kotlinx.serialization.Serializable

@Serializable
data class User(
    val username: String,
    @Serializable(UUIDSerializer::class)
    val id: UUID = UUID.randomUUID(),
)
