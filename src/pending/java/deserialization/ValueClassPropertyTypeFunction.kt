/*
 * Adapts a deserialized class descriptor into a function from a property name to that value class
 * property's type, delegating to getValueClassPropertyType.
 */
package deserialization

import kotlin.reflect.jvm.internal.impl.name.Name
import kotlin.reflect.jvm.internal.impl.serialization.deserialization.descriptors.DeserializedClassDescriptor
import kotlin.reflect.jvm.internal.impl.types.SimpleType

class ValueClassPropertyTypeFunction(private val descriptor: DeserializedClassDescriptor) : Function1<Name, SimpleType> {

    override fun invoke(it: Name): SimpleType {
        return descriptor.getValueClassPropertyType(it)
    }
}
