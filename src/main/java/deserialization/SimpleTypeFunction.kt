/*
 * Wraps a TypeDeserializer as a function that turns a protobuf type into a simple type, always
 * passing true as the second argument.
 */
package deserialization

import kotlin.reflect.jvm.internal.impl.metadata.ProtoBuf
import kotlin.reflect.jvm.internal.impl.serialization.deserialization.TypeDeserializer
import kotlin.reflect.jvm.internal.impl.types.SimpleType

class SimpleTypeFunction(private val deserializer: TypeDeserializer) : Function1<ProtoBuf.Type, SimpleType> {

    override fun invoke(it: ProtoBuf.Type): SimpleType {
        return deserializer.simpleType(it, true)
    }
}
