/*
 * Lets kotlinx.serialization store a UUID as its plain string and parse it back, declaring a
 * STRING primitive so that formats such as JSON write it as one.
 */
package com.lantano.utils

import java.util.UUID
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * Stores a UUID as its string form.
 */
object UUIDSerializer : KSerializer<UUID> {
    override val descriptor = PrimitiveSerialDescriptor("UUID", PrimitiveKind.STRING)

    override fun serialize(encoder: Encoder, value: UUID) = encoder.encodeString(value.toString())

    /**
     * UUID.fromString throws on text not in UUID form, so such a value fails decoding.
     */
    override fun deserialize(decoder: Decoder): UUID = UUID.fromString(decoder.decodeString())
}
