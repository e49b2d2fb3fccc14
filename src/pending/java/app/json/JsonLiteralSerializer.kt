/*
 * Reads and writes JSON literals. Decoding accepts only a literal element from a JSON decoder.
 * Encoding tries the branches in order and writes the first primitive form whose parse of the
 * content succeeds.
 */
package app.json

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonLiteral
import kotlinx.serialization.json.asJsonDecoder
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.json.verify
import kotlinx.serialization.json.internal.JsonDecodingException

/**
 * Serializer for [JsonLiteral] values, written in their most specific primitive form.
 */
object JsonLiteralSerializer : KSerializer<JsonLiteral> {
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("kotlinx.serialization.json.JsonLiteral", PrimitiveKind.STRING)
    override fun deserialize(decoder: Decoder): JsonLiteral {
        val element = decoder.asJsonDecoder().decodeJsonElement()
        // Any non-literal element fails here, with offset -1 and the element's text attached.
        if (element !is JsonLiteral) throw JsonDecodingException(-1, "Unexpected JSON element, expected JsonLiteral, had ${element::class}", element.toString())
        return element
    }
    override fun serialize(encoder: Encoder, value: JsonLiteral) {
        encoder.verify()
        when {
            // Quoted strings stay strings even when their text looks numeric, e.g. "42".
            value.isString -> encoder.encodeString(value.content)
            value.coerceToInlineType != null -> encoder.encodeInline(value.coerceToInlineType!!).encodeString(value.content)
            value.longOrNull != null -> encoder.encodeLong(value.longOrNull!!)
            // Only values too large for Long reach here, e.g. 18446744073709551615 becomes -1 as a
            // Long and is written through the ULong inline descriptor.
            value.content.toULongOrNull() != null -> encoder.encodeInline(ULong.serializer().descriptor).encodeLong(value.content.toULong().toLong())
            // Non-integers such as 1.5 or 1e3 land here; booleans are tried only after every
            // number parse fails.
            value.doubleOrNull != null -> encoder.encodeDouble(value.doubleOrNull!!)
            value.booleanOrNull != null -> encoder.encodeBoolean(value.booleanOrNull!!)
            else -> encoder.encodeString(value.content)
        }
    }
}
