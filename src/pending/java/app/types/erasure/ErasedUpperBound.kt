/*
 * Computes the erased upper bound of a Java type parameter only when it is invoked, using the
 * resolver's d_3 and the given attributes.
 */
package app.types.erasure

import kotlin.reflect.jvm.internal.impl.descriptors.TypeParameterDescriptor
import kotlin.reflect.jvm.internal.impl.load.java.lazy.types.JavaTypeAttributes
import kotlin.reflect.jvm.internal.impl.load.java.lazy.types.JavaTypeResolver
import kotlin.reflect.jvm.internal.impl.load.java.structure.JavaClassifierType
import kotlin.reflect.jvm.internal.impl.types.TypeConstructor

class ErasedUpperBound(
    val typeResolver: JavaTypeResolver,
    val typeParameter: TypeParameterDescriptor,
    val attributes: JavaTypeAttributes,
    val constructor: TypeConstructor,
    val classifierType: JavaClassifierType,
) : () -> Any {
    override fun invoke(): Any =
        typeResolver.d_3.getErasedUpperBound(
            typeParameter,
            attributes
                .withDefaultType(constructor.declarationDescriptor?.defaultType)
                .markIsRaw(classifierType.isRaw),
        )
}
