/*
 * Resolves a serializer for a KType in two stages. It first tries the cached lookup keyed by
 * class, argument types and nullability. It then tries a parametrized or contextual lookup in the
 * module. A serializer found in the second stage is wrapped as nullable when the type is marked
 * nullable.
 */
package app.serialization.lookup

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.findCachedSerializer
import kotlinx.serialization.findParametrizedCachedSerializer
import kotlinx.serialization.internal.kclass
import kotlinx.serialization.modules.SerializersModule
import kotlinx.serialization.parametrizedSerializerOrNull
import kotlinx.serialization.serializersForParameters
import kotlin.reflect.KType

// Looks up a serializer for the given type, returning null instead of throwing
// when no serializer can be found.
fun findSerializer(
        module: SerializersModule,
        type: KType,
        allowNull: Boolean
): KSerializer<Any?>? {
    val kClass = type.kclass()

    val isNullable = type.isMarkedNullable
    // Every type argument must be concrete, because a star projection has no type. A star
    // projection ends the lookup with IllegalArgumentException rather than null.
    val subJavaTypes: List<KType> = type.arguments.map {
        it.type ?: throw IllegalArgumentException("Star projections in type arguments are not allowed, but had $type")
    }

    val cachedSerializer: KSerializer<Any?>? = if (subJavaTypes.isEmpty()) {
        findCachedSerializer(kClass, isNullable)
    } else {
        findParametrizedCachedSerializer(kClass, subJavaTypes, isNullable).let {
            // With allowNull, a failed cached lookup just falls through to the module stage.
            // Without it, the failure makes the whole lookup return null.
            if (allowNull) {
                it.getOrNull()
            } else {
                if (it.isFailure) return null
                it.getOrNull()
            }
        }
    }

    // A cached hit is returned as is, because it was already looked up with the nullability flag
    // and needs no wrapping.
    cachedSerializer?.let { return it }

    val result = if (subJavaTypes.isEmpty()) {
        module.getContextual(kClass)
    } else {
        // A null from the argument lookup ends the search with null. When the argument serializers
        // are found, the class's own parametrized serializer is tried before a contextual one
        // built from them.
        val argSerializers = serializersForParameters(module, subJavaTypes, allowNull)
                ?: return null

        parametrizedSerializerOrNull(
                kClass,
                subJavaTypes,
                argSerializers
        ) ?: module.getContextual(kClass, argSerializers)
    }


    // The cast is unchecked. For a type such as String?, the serializer found is wrapped with
    // nullable so that it also accepts null values.
    @Suppress("UNCHECKED_CAST")
    return result?.let {
        if (isNullable) {
            it.nullable as KSerializer<Any?>
        } else {
            it as KSerializer<Any?>
        }
    }
}
